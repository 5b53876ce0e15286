/*
 * Builds the month page in code: a fixed header row of weekday names and a rows layout that
 * fillDays rebuilds from CalendarUtils' grid whenever the month or the course data changes. Each
 * day cell looks up its courses by the date's month key and day number. Only cells with courses
 * get a round mark, a tag holding the date and a click listener. mToday is fixed at construction,
 * and mShowDate decides which days count as the shown month.
 */
package com.bravemex.qdingding.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravemex.qdingding.http.entity.calendarcourse.SingleCourse;
import com.bravemex.qdingding.ui.utils.CalendarUtils;
import com.bravemex.qdingding.utils.CustomDate;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One month page of the month calendar: a Sunday-first grid of days in which the days with
 * courses are marked. A tap on such a day reports it with its courses. The month shown is set by
 * CalendarViewPagerLisenter as the pages turn; a new view shows the current month.
 */
public class MonthCalendarView extends LinearLayout implements View.OnClickListener {
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLOR_MARK = Color.parseColor("#56d2ff");

    private CallBack mCallBack;
    private CustomDate mToday;
    private CustomDate mShowDate;
    /**
     * Starts empty so that fillDays can run from the constructor before setData; keys must match
     * CustomDate.getMonthKey.
     */
    private Map<String, Map<Integer, List<SingleCourse>>> mMonthCourseMap = new HashMap<>();
    private LinearLayout mWeeksLayout;

    public MonthCalendarView(Context context, CallBack callBack) {
        super(context);
        mCallBack = callBack;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(context);
        for (String name : WEEK_NAMES) {
            TextView cell = newCell();
            cell.setText(name);
            cell.setTextColor(Color.parseColor("#999999"));
            header.addView(cell, cellParams(32));
        }
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mWeeksLayout = new LinearLayout(context);
        mWeeksLayout.setOrientation(VERTICAL);
        addView(mWeeksLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Captured once here and never refreshed; showMonth and fillDays compare against it.
        mToday = new CustomDate(Calendar.getInstance());
        showMonth(mToday);
    }

    /**
     * @param monthCourseMap courses by "year-month", then by day of month
     */
    public void setData(Map<String, Map<Integer, List<SingleCourse>>> monthCourseMap) {
        // The map is held by reference, so later changes by the caller appear only at the next
        // fillDays.
        mMonthCourseMap = monthCourseMap;
        fillDays();
    }

    /**
     * Shows the month of the given date.
     */
    public void showMonth(CustomDate date) {
        // In the current month the shown date is today itself, so getShowDate reports today there;
        // a date in any other month becomes day 1 of that month. date.month is 1-based, as
        // fillDays subtracts 1 from it.
        mShowDate = mToday.isSameMonth(date) ? mToday : new CustomDate(date.year, date.month, 1);
        fillDays();
    }

    /**
     * The month shown, as today in the current month and as its first day in any other.
     */
    public CustomDate getShowDate() {
        return mShowDate;
    }

    /**
     * Tells the callback that this page's month is now the one on screen.
     */
    public void notifyMonthChange() {
        mCallBack.onMonthChange(mShowDate);
    }

    private void fillDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        // CustomDate months are 1-based and Calendar months 0-based, hence the − 1.
        month.set(mShowDate.year, mShowDate.month - 1, 1);
        CustomDate[][] weeks = CalendarUtils.getInstance().getDaysOfMonth(month);
        // All rows are rebuilt, so a month needing 4, 5 or 6 rows replaces the previous row count.
        mWeeksLayout.removeAllViews();
        for (CustomDate[] week : weeks) {
            LinearLayout row = new LinearLayout(getContext());
            for (CustomDate date : week) {
                TextView cell = newCell();
                cell.setText(String.valueOf(date.day));
                List<SingleCourse> courses = getCourses(date);
                // Course days take priority over the other branches: they are marked even in the
                // days spilling over from the neighbouring months, in a second colour.
                if (courses != null && !courses.isEmpty()) {
                    GradientDrawable mark = new GradientDrawable();
                    mark.setShape(GradientDrawable.OVAL);
                    mark.setColor(date.isSameMonth(mShowDate) ? COLOR_MARK : Color.parseColor("#c8effd"));
                    cell.setBackgroundDrawable(mark);
                    cell.setTextColor(Color.WHITE);
                    // Only marked cells get a tag and a listener, which is what lets onClick cast
                    // the tag without a null check.
                    cell.setTag(date);
                    cell.setOnClickListener(this);
                } else if (!date.isSameMonth(mShowDate)) {
                    cell.setTextColor(Color.parseColor("#cccccc"));
                } else if (date.isSameDay(mToday)) {
                    cell.setTextColor(COLOR_MARK);
                }
                // Today is bold whichever branch set its colour, including on a marked day.
                if (date.isSameDay(mToday)) {
                    cell.setTypeface(Typeface.DEFAULT_BOLD);
                }
                row.addView(cell, cellParams(44));
            }
            mWeeksLayout.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private List<SingleCourse> getCourses(CustomDate date) {
        // Looks up by the date's own month key, so spill-over days from the neighbouring months
        // find their courses when the map holds those months too.
        Map<Integer, List<SingleCourse>> days = mMonthCourseMap.get(date.getMonthKey());
        return days == null ? null : days.get(date.day);
    }

    private TextView newCell() {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.parseColor("#505050"));
        return cell;
    }

    private LayoutParams cellParams(int heightDp) {
        // Rounds dp to the nearest pixel: 44 dp at density 3.0 gives 132.5, cast to 132.
        int height = (int) (heightDp * getResources().getDisplayMetrics().density + 0.5f);
        LayoutParams params = new LayoutParams(0, height, 1);
        // Margins are raw pixels, not dp, so the gaps do not scale with density.
        params.setMargins(2, 2, 2, 2);
        return params;
    }

    @Override
    public void onClick(View v) {
        CustomDate date = (CustomDate) v.getTag();
        // Courses are looked up again at click time rather than taken from the tag, which holds
        // only the date.
        mCallBack.onClickDate(date, getCourses(date));
    }

    public interface CallBack {
        void onClickDate(CustomDate date, List<SingleCourse> courseList);

        void onMonthChange(CustomDate date);
    }
}
