/*
 * Shows a paged month calendar of courses in one of two modes, the student's own schedule or the
 * course-selection schedule, chosen by the int passed to newInstance. Course data comes from the
 * server in windows of months. formatShowCourseData flattens it into monthCourseMap (year-month
 * key, then day of month) and hands the whole map to the pager adapter. The loaded range is kept
 * as month offsets from today's month: each request first sets tempMaxOffsetDelta and
 * tempMinOffsetDelta, and they are added to the range only when a response, or in my-course mode
 * the local cache, is formatted. Swiping near the end of the range, or in my-course mode near its
 * start, loads more months, and filter changes from the activity reset the range.
 */
package com.bravemex.qdingding.ui.fragment.calendar;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.ui.BaseFragment;
import com.bravemex.qdingding.http.entity.SerialBean;
import com.bravemex.qdingding.http.entity.calendarcourse.ClassModel;
import com.bravemex.qdingding.http.entity.calendarcourse.MonthCourse;
import com.bravemex.qdingding.http.entity.calendarcourse.MonthDayCourse;
import com.bravemex.qdingding.http.entity.calendarcourse.SingleCourse;
import com.bravemex.qdingding.http.request.CourseListRequests;
import com.bravemex.qdingding.http.response.MonthCourseListResponse;
import com.bravemex.qdingding.interf.CalendarViewPagerLisenter;
import com.bravemex.qdingding.ui.activity.CalendarActivity;
import com.bravemex.qdingding.ui.activity.CourseDetailsActivity;
import com.bravemex.qdingding.ui.activity.CourseSelectionActivity;
import com.bravemex.qdingding.ui.adapter.MonthPagerAdapter;
import com.bravemex.qdingding.ui.view.MonthCalendarView;
import com.bravemex.qdingding.utils.CalendarViewBuilder;
import com.bravemex.qdingding.utils.CustomDate;
import com.bravemex.qdingding.utils.db.DBUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.sharedpref.MyLoading;

public class CalendarMonthFragment extends BaseFragment implements
        MonthCalendarView.CallBack, CalendarActivity.OnScreeningListener {
    private static final String ARG_CALENDAR_TYPE = "CALENDAR_TYPE";
    /**
     * 返回页面时是否需要刷新数据
     */
    public static boolean refreshData_NotGo = false;
    /**
     * 每次请求的月数
     */
    private static final int PAGE_SIZE = 3;
    private ViewPager viewPager;
    /**
     * Three calendar views made by the builder and shared by the pager adapter.
     */
    private MonthCalendarView[] mCalendarViews;
    private CalendarViewBuilder builder = new CalendarViewBuilder();
    private MonthPagerAdapter<MonthCalendarView> viewPagerAdapter;
    /**
     * Comma-joined serial IDs built by initData and replaced by onScreening; only select-course
     * requests send it as a filter.
     */
    private String serialIds;
    /**
     * Read from the arguments in onCreate; stays 0 when no arguments were set.
     */
    private int CALENDAR_TYPE;  //MonthFragment 是：1为我的课表  2为选课课表
    /**
     * key为“年-月”
     */
    private Map<String, Map<Integer, List<SingleCourse>>> monthCourseMap = new HashMap<>();
    /**
     * Month list from the latest response to the first my-course window, or from the cache;
     * onDestroy writes it to the database when it is non-empty.
     */
    private List<MonthCourse> temp2SaveMyMonthCourseList = new ArrayList<>();
    /**
     * Filter value sent with select-course requests, starting at "2" until onScreening replaces
     * it.
     */
    private String type = "2";
    private String levelId = "";
    /**
     * Today as given by CalendarActivity; mCurrYear and mCurrMonth are taken from it, with the
     * month 1-based.
     */
    private Calendar mTempDay;
    private int mCurrYear;
    private int mCurrMonth;
    /**
     * 用户手动划至的年份
     */
    private int mSelectedYear;
    /**
     * 用户手动划至的月份
     */
    private int mSelectedMonth;
    /**
     * 已加载数据的最大月份偏移量，本月为零
     */
    private int mDataMaxMonthOffset = 0;
    /**
     * 已加载数据的最小月份偏移量，本月为零，上个月为负1
     */
    private int mDataMinMonthOffset = 0;
    /**
     * Pending change to mDataMaxMonthOffset, set before each request and added in
     * formatShowCourseData.
     */
    private int tempMaxOffsetDelta = 0;
    /**
     * Pending change to mDataMinMonthOffset, handled the same way.
     */
    private int tempMinOffsetDelta = 0;
    private List<SerialBean> serialList = new ArrayList<>();

    /**
     * Stores the mode in the fragment arguments so onCreate can read it back, also when the
     * fragment is recreated.
     */
    public static CalendarMonthFragment newInstance(int type) {
        CalendarMonthFragment fragment = new CalendarMonthFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CALENDAR_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            CALENDAR_TYPE = getArguments().getInt(ARG_CALENDAR_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_month, null);
        // The adapter must exist before any response reaches formatShowCourseData, and the current
        // year and month must be set before the first request is built.
        initViews(view);
        initDate();
        initData();
        // My-course mode loads seven months, from three before to three after the current one, so
        // the range becomes offsets -3..3; select-course mode loads PAGE_SIZE months from the
        // current one, giving 0..2.
        if (CALENDAR_TYPE == CalendarActivity.TYPE_MY_COURSE) {
            tempMaxOffsetDelta = 3;
            tempMinOffsetDelta = -3;
            getMyCourseList("all", getFirstReqYearMonth(), 7);
        } else {
            tempMaxOffsetDelta = PAGE_SIZE - 1;
            tempMinOffsetDelta = 0;
            getSelectCourseList(mCurrYear + "/" + mCurrMonth, PAGE_SIZE, type, serialIds, levelId);
        }
        // Cleared here so the onResume that follows creation does not load the same months again.
        refreshData_NotGo = false;
        return view;
    }

    /**
     * 刷新所选月份前后的月课表数据
     */
    private void refreshDatas() {
        // onPause sets this flag in select-course mode, so returning to the screen reloads seven
        // months centred on the month last viewed.
        if (refreshData_NotGo) {
            int monthOffset = getMonthOffset(mSelectedYear, mSelectedMonth, mCurrYear, mCurrMonth);
            // The loaded range becomes the requested window, so the deltas are measured from the
            // range already recorded.
            tempMaxOffsetDelta = monthOffset + PAGE_SIZE - mDataMaxMonthOffset;
            // For a selected offset of 5 with a range of 0..5, the deltas are 3 and 2, so the
            // range becomes 2..8.
            tempMinOffsetDelta = monthOffset - PAGE_SIZE - mDataMinMonthOffset;
            // The start is three months before the selected month, wrapping the year: selected
            // month 2 gives month 11 of the year before, month 3 gives month 12.
            int yearFrom = mSelectedMonth - PAGE_SIZE <= 0 ? (mSelectedYear - 1) : mSelectedYear;
            int monthFrom = mSelectedMonth - PAGE_SIZE <= 0 ? (mSelectedMonth + 12 - PAGE_SIZE) : (mSelectedMonth - PAGE_SIZE);
            getCourseList(yearFrom, monthFrom, PAGE_SIZE * 2 + 1);
            refreshData_NotGo = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshDatas();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only select-course mode marks data stale on leaving; my-course mode keeps its loaded
        // months.
        if (CALENDAR_TYPE == CalendarActivity.TYPE_SELECT_COURSE) {
            refreshData_NotGo = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the registration made in setViewPager.
        CalendarActivity.unRegisterMonthScreeningListener();
        // Saved under one key per userId; showLocalData reads the same key back.
        if (temp2SaveMyMonthCourseList != null && temp2SaveMyMonthCourseList.size() > 0) {
            DBUtil.saveListByApi("calendar_month_" + "myCourse", userId,
                    temp2SaveMyMonthCourseList);
        }
    }

    /**
     * 初始化serialList的List<SerialBean>。
     */
    private void initData() {
        // Joins the IDs with commas, so IDs 4 and 7 give "4,7"; the trailing comma is removed, and
        // an empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        serialList = getSerialList();
        for (int i = 0; i < serialList.size(); i++) {
            sb.append("").append(serialList.get(i).getID()).append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        serialIds = sb.toString();
    }

    private void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The views get this fragment as their CallBack, so date clicks and page changes come back
        // to onClickDate and onMonthChange.
        mCalendarViews = builder.createMassCalendarViews(getActivity(), 3, this);
        setViewPager();
    }

    private void initDate() {
        mTempDay = ((CalendarActivity) getActivity()).getToday();
        mCurrYear = mTempDay.get(Calendar.YEAR);
        mCurrMonth = mTempDay.get(Calendar.MONTH) + 1;
        mSelectedYear = mCurrYear;
        mSelectedMonth = mCurrMonth;
    }

    /**
     * Start of the first my-course window, PAGE_SIZE months before the current month, as
     * year/month with the year wrapped: current month 2 gives month 11 of the previous year. The
     * callbacks compare their monthFrom with it to tell the first window from later ones.
     */
    private String getFirstReqYearMonth() {
        int year;
        int month;
        if (mCurrMonth - PAGE_SIZE <= 0) {
            year = mCurrYear - 1;
            month = mCurrMonth + 12 - PAGE_SIZE;
        } else {
            year = mCurrYear;
            month = mCurrMonth - PAGE_SIZE;
        }
        return year + "/" + month;
    }

    private void setViewPager() {
        viewPagerAdapter = new MonthPagerAdapter<>(mCalendarViews);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(100);
        viewPager.addOnPageChangeListener(new CalendarViewPagerLisenter(viewPagerAdapter));
        CalendarActivity.setOnMonthScreeningListener(this);
    }

    private void getMyCourseList(String recordType, final String monthFrom, int monthNum) {
        AlertDialog pd = MyLoading.getInstance().getProgressDialog(getActivity(), "获取课程表...");
        CourseListRequests.getMyMonthCourseList(new ApiCallBack<MonthCourseListResponse>() {

            @Override
            public void onSuccess(MonthCourseListResponse responseInfo) {
                if (responseInfo != null) {
                    ApiError error = responseInfo.getError();
                    if (error.getErrCode() == 0) {
                        List<MonthCourse> monthCourseList = responseInfo.getList();
                        formatShowCourseData(monthCourseList);
                        //防止不同请求导致temp2SaveMyMonthCourseList 数据错乱
                        if (monthFrom.equals(getFirstReqYearMonth())) {
                            temp2SaveMyMonthCourseList.clear();
                            temp2SaveMyMonthCourseList = monthCourseList;
                        }
                    } else {
                        Toast.makeText(getActivity(),
                                "获取我的月课程表失败:" + error.getErrMsg(),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "获取我的月课程表失败:服务器未响应", Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                //防止取缓存错误 加判断,非首屏只提示不显示
                if (monthFrom.equals(getFirstReqYearMonth())) {
                    showLocalData();
                } else {
                    // Later windows only report the error, and the range stays as it was because
                    // the deltas are not applied.
                    Toast.makeText(getActivity(),
                            "获取我的月课程表失败:" + (error.getCause() != null ? error.getCause() : error).toString(), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }, pd, userId, studentId, centerId, recordType, monthFrom, monthNum);
    }

    private void getSelectCourseList(String monthFrom, int monthNum, String type,
                                     String serials, String levelid) {
        AlertDialog pd = MyLoading.getInstance().getProgressDialog(getActivity(), "获取课程表...");
        CourseListRequests.getMonthCourseList(new ApiCallBack<MonthCourseListResponse>() {

            @Override
            public void onSuccess(MonthCourseListResponse responseInfo) {
                if (responseInfo != null) {
                    ApiError error = responseInfo.getError();
                    if (error.getErrCode() == 0) {
                        List<MonthCourse> monthCourseList = responseInfo.getList();
                        formatShowCourseData(monthCourseList);
                    } else {
                        Toast.makeText(getActivity(),
                                "获取月课程选课表失败:" + error.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "获取月课程选课表失败:服务器未响应",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Select-course mode has no local cache, so a failure only shows a message.
                Toast.makeText(getActivity(),
                        "获取月课程选课表失败:" + (e.getCause() != null ? e.getCause() : e).toString(), Toast.LENGTH_SHORT).show();
            }
        }, pd, userId, studentId, centerId, monthFrom, monthNum, type, serials, levelid);
    }

    /**
     * 格式化课程显示列表
     */
    private void formatShowCourseData(List<MonthCourse> monthCourseList) {
        // Each month in the response replaces any entry for that month in monthCourseMap, while
        // months missing from the response are kept.
        for (MonthCourse mCourse : monthCourseList) {
            //天课程列表的Map，每月一个
            Map<Integer, List<SingleCourse>> courseMap = new HashMap<>();
            // The parts are parsed as ints, so a month written as 07 gives a key ending in -7.
            String[] dateStr = mCourse.getMonth().split("-");
            int year = Integer.valueOf(dateStr[0]);
            int month = Integer.valueOf(dateStr[1]);
            for (MonthDayCourse dCourse : mCourse.getList()) {
                List<SingleCourse> dayCourseList = dCourse.getList();
                // The day is the third '-' part of the date; a later entry for the same day
                // replaces an earlier one.
                int day = Integer.valueOf(dCourse.getDate().split("-")[2]);
                courseMap.put(day, dayCourseList);
            }
            String key = year + "-" + month;
            monthCourseMap.put(key, courseMap);
        }
        // The adapter receives the whole map, not only the new months.
        viewPagerAdapter.setData(monthCourseMap);
        // Deltas are applied only here, so a failed request leaves the recorded range unchanged.
        mDataMaxMonthOffset += tempMaxOffsetDelta;
        mDataMinMonthOffset += tempMinOffsetDelta;
    }

    private void showLocalData() {
        // Replaces the in-memory list with the cached one, so onDestroy saves it back unless a
        // later first-window response replaces it.
        temp2SaveMyMonthCourseList = DBUtil.getListByApi(
                "calendar_month_" + "myCourse",
                userId, MonthCourse.class);
        if (temp2SaveMyMonthCourseList != null) {
            //调用渲染并展示界面
            formatShowCourseData(temp2SaveMyMonthCourseList);
        } else {
            Toast.makeText(getActivity(), "获取我的月课程表失败:", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 课程列表条目点击事件
     *
     * @param date 被点击的日期 其中，date.month为单点时的当前月份
     */
    @Override
    public void onClickDate(CustomDate date, List<SingleCourse> courseList) {
        // Exactly one course opens its details directly; zero or several go to the selection
        // screen for that day.
        if (courseList.size() == 1) {
            //跳转到课程详情页
            Intent intent = new Intent(getActivity(),
                    CourseDetailsActivity.class);
            intent.putExtra("type", "" + courseList.get(0).getType());
            intent.putExtra("courseId", "" + courseList.get(0).getCourseId());
            startActivity(intent);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, date.year);
            // CustomDate months are 1-based and Calendar months are 0-based, hence the minus one.
            calendar.set(Calendar.MONTH, date.month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, date.day);
            Bundle bundle = new Bundle();
            ClassModel model = new ClassModel();
            model.setCalendar(calendar);
            model.setClassList(courseList);
            bundle.putSerializable("classModel", model);
            Intent intent = new Intent(getActivity(), CourseSelectionActivity.class);
            intent.putExtras(bundle);
            if (CALENDAR_TYPE == CalendarActivity.TYPE_MY_COURSE) {
                intent.putExtra("calendarType", CalendarActivity.TYPE_MY_COURSE);
            } else {
                intent.putExtra("calendarType", CalendarActivity.TYPE_SELECT_COURSE);
            }
            startActivity(intent);
        }


    }

    @Override
    public void onMonthChange(CustomDate date) {
        ((CalendarActivity) getActivity()).setDateText(date);
        //当手动左右滑动翻页后，header上的年月应与当前页的日历月份相对应
        int year = date.year;
        int month = date.month;
        mSelectedYear = year;
        mSelectedMonth = month;
        // Landing on the second-to-last month of the range, or in my-course mode the second month,
        // loads the next block before the user reaches the edge.
        int monthOffset = CalendarMonthFragment.this.getMonthOffset(mSelectedYear, mSelectedMonth, mCurrYear, mCurrMonth);
        // With a range of -3..3, reaching offset 2 requests offsets 4..6, and the start is this
        // page's month plus two.
        if (monthOffset == mDataMaxMonthOffset - 1) {
            // Month 11 becomes month 1 and month 12 becomes month 2 of the next year.
            if (month >= 11) {
                year += 1;
                month = (month + 2) % 12;
            } else {
                month += 2;
            }
            tempMaxOffsetDelta = PAGE_SIZE;
            tempMinOffsetDelta = 0;
            CalendarMonthFragment.this.getCourseList(year, month, PAGE_SIZE);
        } else if (monthOffset == mDataMinMonthOffset + 1
        //我的课表和选课列表的请求方式不一样
                && CALENDAR_TYPE == CalendarActivity.TYPE_MY_COURSE) {
            // The start is PAGE_SIZE+1 months back, which is the three months just before the
            // range: month 4 gives month 12 of the previous year, month 1 gives month 9.
            if (month <= (PAGE_SIZE + 1)) {
                year -= 1;
                month = 12 + month - (PAGE_SIZE + 1);
            } else {
                month -= (PAGE_SIZE + 1);
            }
            // Only the minimum moves, by PAGE_SIZE, so -3 becomes -6.
            tempMaxOffsetDelta = 0;
            tempMinOffsetDelta = -PAGE_SIZE;
            CalendarMonthFragment.this.getCourseList(year, month, PAGE_SIZE);
        }

    }

    /**
     * 取得指定日期和基准日期相差的月份
     *
     * @return 当前请求的日历的偏移数
     */
    private int getMonthOffset(int selectedYear, int selectedMonth, int currYear, int currMonth) {
        // Every branch equals 12 × (selectedYear − currYear) + selectedMonth − currMonth with
        // 1-based months: month 2 of the next year against month 11 gives 3, and month 11 of the
        // previous year against month 2 gives -3.
        int monthOffset;
        if (selectedYear > currYear) {
            monthOffset = 12 * (selectedYear - currYear - 1) + 12 - currMonth + selectedMonth;
        } else if (selectedYear < currYear) {
            monthOffset = 12 * (selectedYear - currYear + 1) - (12 - selectedMonth) - currMonth;
        } else {
            monthOffset = selectedMonth - currMonth;
        }
        return monthOffset;
    }

    private void getCourseList(int year, int monthFrom, int pageSize) {
        // Sends the window to the request for the current mode, adding the stored filters in
        // select-course mode.
        if (CALENDAR_TYPE == CalendarActivity.TYPE_MY_COURSE) {
            getMyCourseList("all", year + "/" + monthFrom, pageSize);
        } else {
            getSelectCourseList(year + "/" + monthFrom, pageSize,
                    type, serialIds, levelId);
        }
    }

    @Override
    public void onScreening(String serials, String type, String level) {
        this.type = type;
        this.serialIds = serials;
        this.levelId = level;
        // Filtering drops all cached months and reloads PAGE_SIZE months from the current month
        // with the new filters, so the loaded range goes back to those months.
        monthCourseMap.clear();
        // From a range of 0..5 the deltas are -3 and 0, leaving 0..2 once the response arrives.
        tempMaxOffsetDelta = PAGE_SIZE - 1 - mDataMaxMonthOffset;
        tempMinOffsetDelta = -mDataMinMonthOffset;
        // This passes the type parameter, which holds the same value just stored in the field.
        getSelectCourseList(mCurrYear + "/" + mCurrMonth, PAGE_SIZE, type, serialIds, levelId);
    }
}
