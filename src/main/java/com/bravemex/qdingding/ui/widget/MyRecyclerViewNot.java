/*
 * A RecyclerView whose scrolling can be switched off from anywhere through the static isSliding
 * flag.
 */
package com.bravemex.qdingding.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The twin of MyRecyclerViewAlready for the not-yet-attended course list, with a flag of its own
 * (MyRecyclerViewIsSliding sets the two lists apart): while isSliding is false, move events are
 * consumed and the list stops scrolling.
 */
public class MyRecyclerViewNot extends RecyclerView {
    /**
     * Static, so one value covers every instance of this class; it starts true, and the list
     * scrolls until some code sets it false.
     */
    public static boolean isSliding = true;

    public MyRecyclerViewNot(Context context) {
        super(context);
    }

    public MyRecyclerViewNot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerViewNot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only move events are swallowed, so down and up events still reach the list and its items
        // while scrolling is off.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !isSliding) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
