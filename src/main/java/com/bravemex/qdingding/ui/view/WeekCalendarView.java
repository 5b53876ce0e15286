/*
 * Builds the timetable in code: a header of day cells and a scrolling list of slot rows that
 * fillWeek rebuilds whenever the slots, the course map or the week offset change. The shown week
 * is kept as mWeekOffset weeks from mThisWeek, the Sunday of the week the view was created in, and
 * getDay turns the offset and a column into a date. A GestureDetector fed from dispatchTouchEvent
 * sees every touch, so flings are caught even over clickable cells. changeWeek rebuilds and
 * notifies the listener, while jumpToDate rebuilds without notifying.
 */
package com.bravemex.qdingding.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravemex.qdingding.http.entity.TimeSlotHttpObj;
import com.bravemex.qdingding.http.entity.calendarcourse.SingleCourse;
import com.bravemex.qdingding.utils.InDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The week timetable: a column per day from Sunday to Saturday, a row per time slot, each cell
 * showing the courses of that day and slot. A horizontal fling turns to the next or previous week
 * and reports the new week as an offset from the current one (0). A tap on a cell with courses
 * reports its day and courses.
 */
public class WeekCalendarView extends LinearLayout implements View.OnClickListener {
    /**
     * Used only to turn a time difference into whole weeks in jumpToDate.
     */
    private static final long WEEK_MILLIS = 7L * 24 * 60 * 60 * 1000;
    private static final int COLOR_MARK = Color.parseColor("#56d2ff");

    /**
     * Midnight of the Sunday of the creation day's week; every shown day is counted from here.
     */
    private final Calendar mThisWeek = weekStart(Calendar.getInstance());
    private int mWeekOffset = 0;
    private List<TimeSlotHttpObj> mTimeSlotArr = new ArrayList<>();
    /**
     * Keys are Calendar objects, so getCourses matches days by year and day of year instead of by
     * map lookup.
     */
    private Map<Calendar, Map<Integer, List<SingleCourse>>> mClassMap = new HashMap<>();
    private boolean mShowPrice = true;
    private OnWeekChangedListener mWeekChangedListener;
    private OnClassClickListener mClassClickListener;

    private TextView[] mDayHeaders = new TextView[7];
    private LinearLayout mSlotsLayout;
    private GestureDetector mGestureDetector;

    public WeekCalendarView(Context context) {
        this(context, null);
    }

    public WeekCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(context);
        // An empty cell as wide as the slot labels keeps the day headers aligned with the columns
        // below.
        header.addView(newCell(), slotLabelParams());
        for (int i = 0; i < 7; i++) {
            mDayHeaders[i] = newCell();
            header.addView(mDayHeaders[i], cellParams(44));
        }
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scrollView = new ScrollView(context);
        mSlotsLayout = new LinearLayout(context);
        mSlotsLayout.setOrientation(VERTICAL);
        scrollView.addView(mSlotsLayout);
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Ignores a fling with no start event, a mostly vertical one (left to the
                // ScrollView), or one covering less than a sixth of the view's width, e.g. under
                // 180 px on a 1080 px wide view.
                if (e1 == null || Math.abs(velocityX) < Math.abs(velocityY)
                        || Math.abs(e2.getX() - e1.getX()) < getWidth() / 6) {
                    return false;
                }
                // A leftward fling (negative velocity) moves forward a week and a rightward one
                // back a week; the offset has no bounds.
                changeWeek(velocityX < 0 ? mWeekOffset + 1 : mWeekOffset - 1);
                return true;
            }
        });
        fillWeek();
    }

    public void setmTimeSlotArr(List<TimeSlotHttpObj> timeSlotArr) {
        mTimeSlotArr = timeSlotArr;
        fillWeek();
    }

    public void setOnWeekChangedListener(OnWeekChangedListener listener) {
        mWeekChangedListener = listener;
    }

    public void setOnClassClickListener(OnClassClickListener listener) {
        mClassClickListener = listener;
    }

    /**
     * @param classMap  courses by day (at midnight), then by time slot id
     * @param showPrice whether a single course shows its price
     */
    public void setClassMap(Map<Calendar, Map<Integer, List<SingleCourse>>> classMap, boolean showPrice) {
        mClassMap = classMap;
        mShowPrice = showPrice;
        fillWeek();
    }

    /**
     * Shows the week of the given day, without reporting a week change.
     */
    public void jumpToDate(Calendar day) {
        // Counts the weeks between the given day's Sunday and mThisWeek. Rounding the millisecond
        // ratio absorbs a daylight-saving hour: 14 days minus one hour gives 1.994, rounded to 2.
        mWeekOffset = Math.round((weekStart(day).getTimeInMillis() - mThisWeek.getTimeInMillis()) / (float) WEEK_MILLIS);
        fillWeek();
    }

    private void changeWeek(int weekOffset) {
        mWeekOffset = weekOffset;
        fillWeek();
        if (mWeekChangedListener != null) {
            mWeekChangedListener.onWeekChange(weekOffset);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Fed before the children see the event, so a fling is detected even when it starts on a
        // clickable cell; the event still goes on to the children.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims touches that no child took, so the rest of the gesture keeps reaching
        // dispatchTouchEvent and the detector.
        return true;
    }

    private void fillWeek() {
        Calendar today = Calendar.getInstance();
        Calendar day = getDay(0);
        for (int i = 0; i < 7; i++) {
            // Calendar months are 0-based, hence the + 1: month 2, day 5 gives "3/5".
            String date = (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DAY_OF_MONTH);
            mDayHeaders[i].setText(InDate.getWeek(day.get(Calendar.DAY_OF_WEEK)) + "\n" + date);
            mDayHeaders[i].setTextColor(isSameDay(day, today) ? COLOR_MARK : Color.parseColor("#505050"));
            day.add(Calendar.DATE, 1);
        }
        // The header cells are reused, but the slot rows are rebuilt each time.
        mSlotsLayout.removeAllViews();
        // A null slot list leaves only the headers filled.
        if (mTimeSlotArr == null) {
            return;
        }
        for (TimeSlotHttpObj slot : mTimeSlotArr) {
            LinearLayout row = new LinearLayout(getContext());
            TextView label = newCell();
            label.setText(slot.getStart().trim() + "\n" + slot.getEnd().trim());
            row.addView(label, slotLabelParams());
            for (int i = 0; i < 7; i++) {
                // The slot id is passed as a string, and getCourses compares it with the map's
                // Integer keys as strings.
                row.addView(newClassCell(getDay(i), String.valueOf(slot.getId())), cellParams(64));
            }
            mSlotsLayout.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private TextView newClassCell(Calendar day, String slotId) {
        TextView cell = newCell();
        cell.setTextSize(11);
        List<SingleCourse> courses = getCourses(day, slotId);
        if (courses != null && !courses.isEmpty()) {
            // One course shows its theme and several show their count, e.g. 3 courses give "3节课";
            // the price line appears only for a single course.
            String text = courses.size() == 1 ? courses.get(0).getTheme() : courses.size() + "节课";
            if (mShowPrice && courses.size() == 1) {
                // The cast drops any fraction, e.g. 99.9 shows as ¥99.
                text += "\n¥" + (int) courses.get(0).getPrice();
            }
            cell.setText(text);
            cell.setTextColor(Color.WHITE);
            cell.setBackgroundColor(COLOR_MARK);
            // The tag carries both the day and its course list so onClick needs no second lookup;
            // only cells with courses get a tag and a listener.
            cell.setTag(new Object[]{day, courses});
            cell.setOnClickListener(this);
        }
        return cell;
    }

    @Override
    public void onClick(View v) {
        Object[] tag = (Object[]) v.getTag();
        if (mClassClickListener != null) {
            mClassClickListener.onClassClick((Calendar) tag[0], (List<SingleCourse>) tag[1]);
        }
    }

    private List<SingleCourse> getCourses(Calendar day, String slotId) {
        // A linear scan over the whole map for each cell; the first entry on the same day with a
        // matching slot id wins.
        for (Map.Entry<Calendar, Map<Integer, List<SingleCourse>>> entry : mClassMap.entrySet()) {
            if (isSameDay(entry.getKey(), day)) {
                for (Map.Entry<Integer, List<SingleCourse>> slot : entry.getValue().entrySet()) {
                    if (String.valueOf(slot.getKey()).equals(slotId)) {
                        return slot.getValue();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Day index (0 is Sunday) of the week shown, at midnight.
     */
    private Calendar getDay(int index) {
        // Cloned so that adding days never moves mThisWeek: offset −1 and index 3 give 4 days
        // before mThisWeek.
        Calendar day = (Calendar) mThisWeek.clone();
        day.add(Calendar.DATE, mWeekOffset * 7 + index);
        return day;
    }

    private static Calendar weekStart(Calendar day) {
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Moves back to Sunday, e.g. a Thursday (DAY_OF_WEEK 5) goes back 4 days; start was
        // cleared, so the result is at midnight.
        start.add(Calendar.DATE, Calendar.SUNDAY - start.get(Calendar.DAY_OF_WEEK));
        return start;
    }

    private static boolean isSameDay(Calendar one, Calendar two) {
        // Ignores the time of day, so a map key at any hour matches a cell's midnight date.
        return one.get(Calendar.YEAR) == two.get(Calendar.YEAR)
                && one.get(Calendar.DAY_OF_YEAR) == two.get(Calendar.DAY_OF_YEAR);
    }

    private TextView newCell() {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.parseColor("#505050"));
        return cell;
    }

    private LayoutParams slotLabelParams() {
        // 48 dp rounded to pixels, e.g. 144 at density 3.0.
        int width = (int) (48 * getResources().getDisplayMetrics().density + 0.5f);
        return new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private LayoutParams cellParams(int heightDp) {
        int height = (int) (heightDp * getResources().getDisplayMetrics().density + 0.5f);
        LayoutParams params = new LayoutParams(0, height, 1);
        // Margins are raw pixels, not dp.
        params.setMargins(1, 1, 1, 1);
        return params;
    }

    public interface OnClassClickListener {
        void onClassClick(Calendar calendar, List<SingleCourse> courseList);
    }

    public interface OnWeekChangedListener {
        void onWeekChange(int weekOffset);
    }
}
