/*
 * A RecyclerView that drops finger-move events while the static isSliding flag is false, so the
 * list cannot be scrolled by dragging; every other event is dispatched as usual.
 */
package com.bravemex.qdingding.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * isSliding为false时拦截滑动事件，不再滚动
 */
public class MyRecyclerViewAlready extends RecyclerView {
    /**
     * Static, so one flag is shared by every instance at once.
     */
    public static boolean isSliding = true;

    public MyRecyclerViewAlready(Context context) {
        super(context);
    }

    public MyRecyclerViewAlready(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerViewAlready(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (isSliding) {
                return super.dispatchTouchEvent(ev);
            } else {
                // The move event is reported as handled but never reaches super, so no scrolling
                // happens; down and up events still pass through below.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
