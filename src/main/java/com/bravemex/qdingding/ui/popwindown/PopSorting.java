/*
 * Shows a dropdown of four sort orders below a bar layout, makes a back view visible while it is
 * open, and colours the bar's sort label by state: one colour while open, another when an order is
 * chosen, a third when none is. show toggles the menu, and each opening builds a new list and
 * window stored in the static pop. setOnItemClick binds to the list built by the latest show,
 * which is why it must follow show. mSelectedItem is set by the caller through show and by clicks,
 * and getView reads it to colour the selected row.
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
import android.widget.TextView;

import com.bravemex.qdingding.R;

/**
 * Dropdown of the course list's sort orders, anchored below mLinearLayout like PopScreening.
 * Item 0..3 = 价格由低到高, 人数由少到多, 人数由多到少, 日期由近到远.
 */
public class PopSorting {

    private static final String[] ITEMS = {"价格由低到高", "人数由少到多", "人数由多到少", "日期由近到远"};

    /**
     * Static, so PopScreening.dismissPop can close it too.
     */
    public static PopupWindow pop;
    private Activity mActivity;
    private LinearLayout mLinearLayout, mLayout_shuffling;
    private View mBack;
    private TextView mSorting;
    private ListView menulist;
    /**
     * -1 means no order chosen; otherwise it is an index into ITEMS. getView reads it each time a
     * row is drawn.
     */
    private int mSelectedItem = -1;

    public PopSorting(Activity activity, LinearLayout linearLayout, LinearLayout linear_shuffling, View back, TextView tvSorting) {
        mActivity = activity;
        mLinearLayout = linearLayout;
        mLayout_shuffling = linear_shuffling;
        mBack = back;
        mSorting = tvSorting;
    }

    /**
     * Opens the list with selectedItem (-1 for none) marked; closes it when it is already showing.
     */
    public PopupWindow show(int selectedItem) {
        mSelectedItem = selectedItem;
        if (isShow()) {
            // On closing, the label colour depends on the selectedItem just passed: show(2) on an
            // open menu gives the chosen colour, show(-1) the neutral one.
            mSorting.setTextColor(Color.parseColor(mSelectedItem > -1 ? "#fe850f" : "#7d7d7d"));
            dismissPop();
        } else {
            mSorting.setTextColor(Color.parseColor("#49ceff"));
            mBack.setVisibility(View.VISIBLE);
            View layoutway = mActivity.getLayoutInflater().inflate(R.layout.pop_menulist, null);
            menulist = (ListView) layoutway.findViewById(R.id.menulist);
            menulist.setAdapter(new ArrayAdapter<String>(mActivity, R.layout.pop_menuitem, R.id.menuitem, ITEMS) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    ((TextView) view.findViewById(R.id.menuitem)).setTextColor(Color.parseColor(position == mSelectedItem ? "#49ceff" : "#505050"));
                    return view;
                }
            });
            pop = new PopupWindow(layoutway, mLinearLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pop.setAnimationStyle(R.style.PopupAnimation);
            pop.setTouchable(true);
            int topBarHeight = mLinearLayout.getBottom();
            // The y offset is (bottom of mLinearLayout − (its height + shuffling height)) / 2. For
            // example, a bottom of 300, a height of 100 and a shuffling height of 150 give (300 −
            // 250) / 2 = 25 px below the bar.
            pop.showAsDropDown(mLinearLayout, 0, (topBarHeight - (mLinearLayout.getHeight() + mLayout_shuffling.getHeight())) / 2);
        }
        return pop;
    }

    public boolean isShow() {
        return pop != null && pop.isShowing();
    }

    /**
     * The back view is hidden even when the menu was not showing, so this also works as a plain
     * reset.
     */
    public void dismissPop() {
        if (isShow()) {
            pop.dismiss();
        }
        mBack.setVisibility(View.GONE);
    }

    public interface OnClicks {
        void onClick(View v, int item);
    }

    /**
     * Call only after show(). The item is marked as selected before clicks is told.
     */
    public void setOnItemClick(final OnClicks clicks) {
        // Each show builds a new list, so this listener stays only on the list of the latest show
        // and must be set again after every show.
        menulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the callback runs, so getView marks this row the next time rows
                // are drawn.
                mSelectedItem = position;
                clicks.onClick(view, position);
            }
        });
    }

    public interface OnBackClicks {
        void onClick(View v);
    }

    public void setOnBackClick(final OnBackClicks clicks) {
        // The back view's click is only forwarded; this class does not dismiss the menu on it, so
        // the callback must close it.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.onClick(v);
            }
        });
    }
}
