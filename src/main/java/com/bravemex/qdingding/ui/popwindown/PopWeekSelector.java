/*
 * Shows a dropdown of week labels under an anchor layout and reports the tapped position to one
 * registered listener. A single shared instance keeps the current PopupWindow, so pop toggles:
 * when the menu is showing, the call only closes it. The listener and the window live in the
 * static instance beyond any one screen, which is why unRegisterWeekMenuListener clears both.
 */
package com.bravemex.qdingding.ui.popwindown;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bravemex.qdingding.R;

import java.util.List;

/**
 * 周课表的周选择菜单，每项为 "MM/dd-MM/dd"，点击后回调其位置
 */
public class PopWeekSelector {
    private static PopWeekSelector instance;
    private PopupWindow pop;
    private OnWeekMenuClickListener mListener;

    public static PopWeekSelector getInstance() {
        if (instance == null) {
            instance = new PopWeekSelector();
        }
        return instance;
    }

    /**
     * Toggle: a showing menu is dismissed; otherwise the weeks are listed below anchor.
     */
    public void pop(Activity activity, List<String> weeks, LinearLayout anchor) {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            return;
        }
        View layoutway = activity.getLayoutInflater().inflate(R.layout.pop_menulist, null);
        ListView menulist = (ListView) layoutway.findViewById(R.id.menulist);
        // The reported position is the index in weeks, so callers map it back to their own week
        // list.
        menulist.setAdapter(new ArrayAdapter<String>(activity, R.layout.pop_menuitem, R.id.menuitem, weeks));
        menulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the listener runs; mListener is read at click time, so a
                // listener cleared by unRegisterWeekMenuListener is never called.
                pop.dismiss();
                if (mListener != null) {
                    mListener.onWeekItemClick(position);
                }
            }
        });
        // The width copies the anchor's current width, which is 0 if the anchor has not been laid
        // out yet.
        pop = new PopupWindow(layoutway, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background lets an outside touch dismiss the menu.
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setAnimationStyle(R.style.PopupAnimation);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.showAsDropDown(anchor);
    }

    public void setOnWeekMenuClickListener(OnWeekMenuClickListener listener) {
        mListener = listener;
    }

    /**
     * Drops the listener and the menu of the screen that goes away.
     */
    public void unRegisterWeekMenuListener() {
        mListener = null;
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        // With the window dropped, the next pop builds a new one instead of testing a window
        // inflated from the old activity.
        pop = null;
    }

    public interface OnWeekMenuClickListener {
        void onWeekItemClick(int position);
    }
}
