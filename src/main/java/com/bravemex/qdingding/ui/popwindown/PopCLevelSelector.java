/*
 * Shows a dropdown list of course levels under an anchor layout and reports the tapped LevelBean
 * to one registered listener. A single shared instance holds the current PopupWindow, so a second
 * pop call while the menu is showing closes it instead of opening another. Each opening builds a
 * fresh window and adapter. The listener is read at click time, so setOnItemClickListener may be
 * called before or after pop.
 */
package com.bravemex.qdingding.ui.popwindown;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.http.entity.LevelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程等级下拉菜单，点击后回调所选等级
 */
public class PopCLevelSelector {
    /**
     * Created on the first getInstance call and then kept in a static field, so pop and mListener
     * outlive any one activity that uses them.
     */
    private static PopCLevelSelector instance;
    private PopupWindow pop;
    private OnLevelPopItemClickListener mListener;

    public static PopCLevelSelector getInstance() {
        if (instance == null) {
            instance = new PopCLevelSelector();
        }
        return instance;
    }

    /**
     * Toggle: a showing menu is dismissed; otherwise the levels' names are listed below anchor.
     */
    public void pop(Activity activity, final List<LevelBean> levels, RelativeLayout anchor) {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            return;
        }
        List<String> names = new ArrayList<>();
        // Names keep the order of levels, so the clicked list position indexes levels directly in
        // the click handler.
        for (LevelBean level : levels) {
            names.add(level.getNAME());
        }
        View layoutway = activity.getLayoutInflater().inflate(R.layout.pop_menulist, null);
        ListView menulist = (ListView) layoutway.findViewById(R.id.menulist);
        menulist.setAdapter(new ArrayAdapter<String>(activity, R.layout.pop_menuitem, R.id.menuitem, names));
        menulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window is dismissed before the listener runs; levels is the list passed to
                // this pop call, captured by the anonymous class.
                pop.dismiss();
                if (mListener != null) {
                    mListener.onLevelItemClick(levels.get(position));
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
        // Focusable so the window takes key events, letting the back key dismiss it.
        pop.setFocusable(true);
        pop.showAsDropDown(anchor);
    }

    public void setOnItemClickListener(OnLevelPopItemClickListener listener) {
        mListener = listener;
    }

    public interface OnLevelPopItemClickListener {
        void onLevelItemClick(LevelBean levelBean);
    }
}
