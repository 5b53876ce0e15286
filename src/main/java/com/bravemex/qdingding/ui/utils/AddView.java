/*
 * Fills LinearLayouts of an inflated screen with generated children: rows of star icons for a
 * rating, a fixed pair of discount labels, and inflated sub-layouts returned so the caller can
 * populate them. The two star methods use WhetherInt to decide whether a half star follows the
 * whole stars. Views are only appended, never removed, so calling a method twice on the same
 * container duplicates its children.
 */
package com.bravemex.qdingding.ui.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravemex.qdingding.R;

import java.util.ArrayList;
import java.util.List;

public class AddView {
    /**
     * Lazily created and not synchronized; the object holds no state.
     */
    private static AddView addView;
    public static AddView getInstance() {
        if (addView == null) {
            addView = new AddView();
        }
        return addView;
    }

    /**
     * @param view        当前的View
     * @param starsnumber 拿到的星级
     * @param context     当前上下文
     * @param id          线性布局ID
     */
    public void AddStars(View view, Context context, double starsnumber, int id) {
        LinearLayout linearLayout = (LinearLayout) view.findViewById(id);
        // Whole ratings draw that many full stars; a rating with any fraction draws its integer
        // part plus one half star, so 3.5 and 3.1 both give three full and one half, and 0.5 gives
        // only a half star.
        if (WhetherInt(starsnumber)) {
            for (int i = 0; i < (int) starsnumber; i++) {
                ImageView star = new ImageView(context);
                star.setImageResource(R.drawable.stars_icon);
                star.setPadding(3, 3, 3, 3);
                linearLayout.addView(star);
            }
        } else {
            for (int i = 0; i < (int) starsnumber; i++) {
                ImageView star = new ImageView(context);
                star.setImageResource(R.drawable.stars_icon);
                star.setPadding(3, 3, 3, 3);
                linearLayout.addView(star);
            }
            ImageView halfStar = new ImageView(context);
            halfStar.setImageResource(R.drawable.stars_half_icon);
            halfStar.setPadding(3, 3, 3, 3);
            linearLayout.addView(halfStar);
        }
    }

    public void AddDiscounts(View view, Context context, List<String> discounts,int id) {
        // Each label in this fixed list becomes a TextView with white text on black, appended in
        // list order.
        List<String> list = new ArrayList<>();
        list.add("钻石八折");
        list.add("前三返十");
        LinearLayout linearLayout = (LinearLayout) view.findViewById(id);
        for (int i = 0; i < list.size(); i++) {
            TextView text = new TextView(context);
            text.setText(list.get(i));
            text.setBackgroundColor(Color.parseColor("#000000"));
            text.setTextColor(Color.parseColor("#FFFFFF"));
            linearLayout.addView(text);
        }
    }

    // 课程详情的星级
    public void CourseAddStars(View view, Context context, double starsnumber, int id) {
        LinearLayout linearLayout = (LinearLayout) view.findViewById(id);
        // Same whole-or-half logic as AddStars, using the course-detail star drawables.
        if (WhetherInt(starsnumber)) {
            for (int i = 0; i < (int) starsnumber; i++) {
                ImageView star = new ImageView(context);
                star.setImageResource(R.drawable.course_stars);
                star.setPadding(3, 3, 3, 3);
                linearLayout.addView(star);
            }
        } else {
            for (int i = 0; i < (int) starsnumber; i++) {
                ImageView star = new ImageView(context);
                star.setImageResource(R.drawable.course_stars);
                star.setPadding(3, 3, 3, 3);
                linearLayout.addView(star);
            }
            ImageView halfStar = new ImageView(context);
            halfStar.setImageResource(R.drawable.half_stars);
            halfStar.setPadding(3, 3, 3, 3);
            linearLayout.addView(halfStar);
        }
    }


    /**
     * 判断是否是整型，
     */
    public boolean WhetherInt(double number) {
        // The cast truncates toward zero, so 4.0 compares equal and gives true, while 4.5 becomes
        // 4, which differs from 4.5, giving false.
        int intPart = (int) number;
        boolean isInt = false;
        if (intPart == number) {
            isInt = true;
        }
        return isInt;
    }

    /**
     * @param parentView
     * @return 添加一个视图，用来得到可以添加数据的视图控件
     **/
    public View AddView(View parentView, Context context, int LinearLayoutid, int layoutid) {
        LinearLayout linearLayout = (LinearLayout) parentView.findViewById(LinearLayoutid);
        // Inflating with a null root skips the layout's own root layout params; the LinearLayout
        // assigns its default params on addView.
        View view = LayoutInflater.from(context).inflate(layoutid, null);
        linearLayout.addView(view);
        // The returned view is the inflated root, already attached, so callers look up its
        // children to fill in data.
        return view;
    }

    /**
     * Same as AddView but takes the container directly instead of resolving it by id under a
     * parent.
     */
    public View Addview(LinearLayout addview, Context context, int layoutid) {
        View view = LayoutInflater.from(context).inflate(layoutid, null);
        addview.addView(view);
        return view;
    }
}
