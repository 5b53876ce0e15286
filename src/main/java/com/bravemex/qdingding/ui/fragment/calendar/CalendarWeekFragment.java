/*
 * Shows a week-by-week course timetable in one of two modes, the student's own schedule or a
 * course-selection table, and loads it from the server page by page as the user swipes, jumps or
 * changes filters. Weeks are addressed as offsets from today's week; mDataMinWeekOffset and
 * mDataMaxWeekOffset hold the loaded range, and each request first sets tempMinOffsetDelta and
 * tempMaxOffsetDelta, which formatShowCourseData adds to that range only once data is shown. Each
 * response is merged into weekClassMap, keyed by day and then by time slot id, and the whole map
 * is handed to WeekCalendarView. Requests name their first week as "year/week", and the year goes
 * up by one when week 1 falls in December. The own-schedule mode caches its first window in the
 * local database and falls back to it when that request fails.
 */
package com.bravemex.qdingding.ui.fragment.calendar;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.ui.BaseFragment;
import com.bravemex.qdingding.http.entity.SerialBean;
import com.bravemex.qdingding.http.entity.TimeSlotHttpObj;
import com.bravemex.qdingding.http.entity.calendarcourse.ClassModel;
import com.bravemex.qdingding.http.entity.calendarcourse.SingleCourse;
import com.bravemex.qdingding.http.entity.calendarcourse.TimeSlotCourse;
import com.bravemex.qdingding.http.entity.calendarcourse.WeekDayCourse;
import com.bravemex.qdingding.http.request.CourseListRequests;
import com.bravemex.qdingding.http.response.WeekCourseListResponse;
import com.bravemex.qdingding.ui.activity.CalendarActivity;
import com.bravemex.qdingding.ui.activity.CourseDetailsActivity;
import com.bravemex.qdingding.ui.activity.CourseSelectionActivity;
import com.bravemex.qdingding.ui.view.WeekCalendarView;
import com.bravemex.qdingding.utils.CalendarCompareUtil;
import com.bravemex.qdingding.utils.db.DBUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.sharedpref.MyLoading;

/**
 * Listens to the week view for class taps and week swipes, and registers with CalendarActivity for
 * filter changes and week jumps; onDestroy undoes the activity registration.
 */
public class CalendarWeekFragment extends BaseFragment implements WeekCalendarView.OnClassClickListener,

        WeekCalendarView.OnWeekChangedListener, CalendarActivity.OnScreeningListener

        , CalendarActivity.OnWeekJumpListener {

    private static final String ARG_CALENDAR_TYPE = "CALENDAR_TYPE";

    /**
     * Mode read from the arguments in onCreate; compared with CalendarActivity.TYPE_MY_COURSE and
     * TYPE_SELECT_COURSE to choose the endpoint, backward paging and the reload on return.
     */
    private int CALENDAR_TYPE;

    /**
     * Weeks fetched per page when paging; the first own-schedule load and the resume reload ask
     * for 2*PAGE_SIZE+1 weeks instead.
     */
    private static final int PAGE_SIZE = 8;

    /**
     * Static, so every instance shares it: set in onPause of selection mode, consumed by onResume
     * to reload around the selected week, and cleared in onCreateView and after that reload.
     */
    public static boolean refreshData_NotGo = false;



    /**
     * Scratch Calendar, reassigned from CalendarActivity.getToday() and shifted by week offsets
     * before each date calculation.
     */
    private Calendar mTempDay;

    private int mCurrWeekOfYear;

    private int mCurrYear;

    /**
     * Used by onWeekChange to wrap forward page starts into the next year.
     */
    private int mCurrYearTotalWeeks; //当前年的总周数

    /**
     * Used by onWeekChange to wrap backward page starts into the previous year.
     */
    private int mLastYearTotalWeeks;//上一年的总周数

    private WeekCalendarView weekClassView;

    /**
     * Holds every loaded day: midnight Calendar of the day to a map from time slot (section) id to
     * that slot's courses. Equal dates give equal keys because getCalendarDay zeroes the time
     * fields. Cleared on a filter change and on the resume reload.
     */
    private Map<Calendar, Map<Integer, List<SingleCourse>>> weekClassMap = new HashMap<Calendar, Map<Integer, List<SingleCourse>>>();

    /**
     * First own-schedule window as last received or read from the database; written to the
     * database in onDestroy when not empty.
     */
    private List<WeekDayCourse> temp2SaveMyWeekCourseList = new ArrayList<WeekDayCourse>();

    private String type = "2";//选课0，试听1，选课&试听2


    /**
     * Comma-separated serial ids sent with selection requests; initData replaces this default with
     * the ids from getSerialList, and onScreening replaces them again.
     */
    private String serialIds = "3,4";


    private String levelId = "";

    private int mDataMaxWeekOffset = 0; //记录当前已经获取的课表数据达到最大周的相对偏移量.

    private int mDataMinWeekOffset = 0; //记录当前已经获取的课表数据达到最小周的相对偏移量.

    /**
     * Pending changes to the loaded range, set just before a request and applied by
     * formatShowCourseData, so a failed request leaves the range unchanged.
     */
    private int tempMaxOffsetDelta = 0;

    private int tempMinOffsetDelta = 0;

    private List<TimeSlotHttpObj> timeSlotList = new ArrayList<>();

    /**
     * Last offset reported by onWeekChange; onResume centres its reload on it.
     */
    private int mSelectedWeekOffset = 0;

    private boolean isShowPrice = true; //true 显示价格 ， false 不显示价格

    /**
     * True when today's WEEK_OF_YEAR is 1 but the month is not January, meaning today's week is
     * counted as the first week of next year, so request strings built from today use next year.
     */
    private boolean isLastWeekCrossYear = false;

    /**
     * Stores the mode in the arguments bundle, which onCreate reads back into CALENDAR_TYPE.
     */
    public static CalendarWeekFragment newInstance(int type) {
        CalendarWeekFragment fragment = new CalendarWeekFragment();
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
        View view = inflater.inflate(R.layout.fragment_calendar_week, null);
        // initDate must run before the first request because its year and week fields build the
        // start string; initData sets serialIds and the time slots that initWeekClassView hands to
        // the view.
        initDate();
        initData();
        initWeekClassView(view);
        if (CALENDAR_TYPE == CalendarActivity.TYPE_MY_COURSE) {
            // My schedule fetches 17 weeks starting 7 weeks before today (offsets -7 to 9), and
            // records offsets -7 to 8 as loaded.
            tempMaxOffsetDelta = PAGE_SIZE;
            tempMinOffsetDelta = -PAGE_SIZE+1;
            getMyCourseList("all", getFirstReqYearWeek(), PAGE_SIZE*2+1);
        } else {//CALENDAR_TYPE = 2
            // Selection mode loads eight weeks from today's week (offsets 0 to 7) and marks
            // exactly those as loaded.
            tempMaxOffsetDelta = PAGE_SIZE-1;
            tempMinOffsetDelta = 0;
            int reqyear = mCurrYear;
            if(isLastWeekCrossYear) {
                reqyear++;
            }
            getSelectCourseList(reqyear+"/" + mCurrWeekOfYear, PAGE_SIZE, type, serialIds, levelId);
        }
        refreshData_NotGo = false;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshData_NotGo) {
            weekClassMap.clear();
            mTempDay = ((CalendarActivity) getActivity()).getToday();

            // The reload starts PAGE_SIZE-1 weeks before the selected offset. Example: selected
            // offset 3 gives a start 4 weeks before today, and 17 weeks are fetched, up to offset
            // 12.
            mTempDay.add(Calendar.WEEK_OF_YEAR, mSelectedWeekOffset-PAGE_SIZE+1);

            int yearFrom = mTempDay.get(Calendar.YEAR);

            int weekFrom = mTempDay.get(Calendar.WEEK_OF_YEAR);

            // WEEK_OF_YEAR is 1 for late-December days that belong to next year's first week, so
            // the year in the request string is moved up.
            if(weekFrom == 1 && mTempDay.get(Calendar.MONTH) != Calendar.JANUARY){
                yearFrom++;
            }

            // The map was cleared, so the loaded range becomes the requested window.
            tempMaxOffsetDelta = mSelectedWeekOffset+PAGE_SIZE-1-mDataMaxWeekOffset;
            tempMinOffsetDelta = mSelectedWeekOffset-PAGE_SIZE+1-mDataMinWeekOffset;

            getCourseList(yearFrom, weekFrom, 2*PAGE_SIZE+1);

            refreshData_NotGo = false;//刷新状态置false
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only selection mode reloads on return; own-schedule data is kept across a pause.
        if (CALENDAR_TYPE == CalendarActivity.TYPE_SELECT_COURSE) {
            refreshData_NotGo = true;//页面不可见的时候置true
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the static listener slots on CalendarActivity that initWeekClassView filled.
        CalendarActivity.unRegisterWeekScreeningListener();
        CalendarActivity.unRegisterWeekJumpListener();
        if(temp2SaveMyWeekCourseList.size() > 0){
            // Stored under the key and user id that showLocalData reads back.
            DBUtil.saveListByApi2("calendar_week_myCourse", userId, temp2SaveMyWeekCourseList);
        }

    }

    private void initDate() {
        Calendar mToday = Calendar.getInstance();

        mCurrYear = mToday.get(Calendar.YEAR);

        mCurrWeekOfYear = mToday.get(Calendar.WEEK_OF_YEAR);

        if(mCurrWeekOfYear == 1 && mToday.get(Calendar.MONTH) != Calendar.JANUARY){
            isLastWeekCrossYear = true;
        }

        // The year lengths come from getToday's calendar, which is then moved back one year to
        // measure last year.
        mTempDay = ((CalendarActivity) getActivity()).getToday();

        mCurrYearTotalWeeks = mTempDay
                .getActualMaximum(Calendar.WEEK_OF_YEAR);

        mTempDay.add(Calendar.YEAR, -1);

        mLastYearTotalWeeks = mTempDay
                .getActualMaximum(Calendar.WEEK_OF_YEAR);



    }

    private void initData() {
        // Joins the ids of getSerialList with commas and drops the trailing comma; an empty list
        // leaves serialIds empty rather than at its default.
        StringBuilder sb = new StringBuilder();

        List<SerialBean> serialList = getSerialList();

        for (int i = 0; i < getSerialList().size(); i++) {
            sb.append("").append(serialList.get(i).getID())
                    .append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        serialIds = sb.toString();

        timeSlotList = getTimeSlotArray();

    }

    private String getFirstReqYearWeek(){
        //从今天往前7周开始请求
        mTempDay = ((CalendarActivity) getActivity()).getToday();
        mTempDay.add(Calendar.WEEK_OF_YEAR, -7);
        int year = mTempDay.get(Calendar.YEAR);
        int weekFrom = mTempDay.get(Calendar.WEEK_OF_YEAR);
        if(weekFrom == 1 && mTempDay.get(Calendar.MONTH) != Calendar.JANUARY){
            year++;
        }


       return year + "/" + weekFrom;

    }

    private void initWeekClassView(View view) {
        weekClassView = (WeekCalendarView) view
                .findViewById(R.id.weekClassPreOrder);
        // Time slots are handed to the view before any course map arrives.
        weekClassView.setmTimeSlotArr(timeSlotList);
        weekClassView.setOnWeekChangedListener(this);



        weekClassView.setOnClassClickListener(this);

        // The activity keeps these listeners until onDestroy unregisters them.
        CalendarActivity.setOnWeekScreeningListener(this);
        CalendarActivity.setOnWeekJumpListener(this);

    }

    /**
     * 获取我的周课程列表
     * @param recordType
     * @param weekFrom
     * @param weekNum
     */
    private void getMyCourseList(final String recordType, final String weekFrom, int weekNum) {
        // The loading dialog is passed to the request together with the user, student and center
        // ids and the week range.
        AlertDialog pd = MyLoading.getInstance().getProgressDialog(getActivity(), "\u83b7\u53d6\u8bfe\u7a0b\u8868...");

        CourseListRequests.getMyWeekCourseList(new ApiCallBack<WeekCourseListResponse>() {

            @Override
            public void onSuccess(WeekCourseListResponse responseInfo) {
                if(responseInfo != null){
                    ApiError error = responseInfo.getError();
                    // Error code 0 means success; any other code shows a toast with the server
                    // message and leaves the range unchanged.
                    if(error.getErrCode() == 0){

                        isShowPrice = false;//设置为我的课表不显示价格

                        List<WeekDayCourse>  dayCourseList = responseInfo.getList();

                        formatShowCourseData(dayCourseList);

                        //缓存首次请求的数据用于网络请求失败时的数据替换
                        if(weekFrom.equals(getFirstReqYearWeek())){
                            // Replaced with the received list each time the first window arrives,
                            // so onDestroy stores the latest copy.
                            temp2SaveMyWeekCourseList.clear();
                            temp2SaveMyWeekCourseList = dayCourseList;
                        }
                    }else{
                        Toast.makeText(getActivity(), "\u83b7\u53d6\u6211\u7684\u5468\u8bfe\u7a0b\u8868\u5931\u8d25:"+error.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity(), "\u83b7\u53d6\u6211\u7684\u5468\u8bfe\u7a0b\u8868\u5931\u8d25:\u670d\u52a1\u5668\u672a\u54cd\u5e94", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {

                // Only the first window falls back to the database; a failed later page shows a
                // toast and leaves the range unchanged.
                if(weekFrom.equals(getFirstReqYearWeek())) {
                    showLocalData();
                }else{
                    Toast.makeText(getActivity(), "\u83b7\u53d6\u6211\u7684\u5468\u8bfe\u7a0b\u8868\u5931\u8d25:",
                            Toast.LENGTH_SHORT).show();
                }
            }

        },pd,userId,studentId,centerId,recordType,weekFrom,weekNum);
    }

    private void getSelectCourseList(String weekFrom, int weekNum, String type, String serialIds, String levelId){
        AlertDialog pd = MyLoading.getInstance().getProgressDialog(getActivity(), "\u83b7\u53d6\u8bfe\u7a0b\u8868...");

        CourseListRequests.getWeekCourseList(new ApiCallBack<WeekCourseListResponse>() {

            @Override
            public void onSuccess(WeekCourseListResponse responseInfo) {
                if(responseInfo != null){
                    ApiError error = responseInfo.getError();
                    if(error.getErrCode() == 0){

                        isShowPrice = true; //设置为选课课表显示价格

                        List<WeekDayCourse>  dayCourseList = responseInfo.getList();

                        formatShowCourseData(dayCourseList);

                    }else{
                        Toast.makeText(getActivity(), "\u83b7\u53d6\u5468\u9009\u8bfe\u8868\u5931\u8d25:"+error.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity(), "\u83b7\u53d6\u5468\u9009\u8bfe\u8868\u5931\u8d25:\u670d\u52a1\u5668\u672a\u54cd\u5e94", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {

                // Shows the exception's cause when there is one, otherwise the exception itself.
                Toast.makeText(getActivity(), "\u83b7\u53d6\u5468\u9009\u8bfe\u8868\u5931\u8d25:"+(e.getCause() != null ? e.getCause() : e).toString(),
                        Toast.LENGTH_SHORT).show();
            }

        },pd,userId,studentId,centerId,weekFrom,weekNum,type, serialIds,levelId);

    }

    //对数据进行格式化展示
    private void formatShowCourseData(List<WeekDayCourse> dayCourseList ){
        for(WeekDayCourse dayCourse : dayCourseList){

            String date = dayCourse.getDate();

            Calendar dayCalendar = getCalendarDay(date);

            Map<Integer, List<SingleCourse>> slotClassMap = new HashMap<>();

            List<TimeSlotCourse> slotCourses = dayCourse.getList();

            for(TimeSlotCourse slotCourse : slotCourses){
                
                // Each slot's course list is stored under its section id; a repeated id within one
                // day keeps the last list.
                int timeSlotId = slotCourse.getsectionId();

                List<SingleCourse> courseList = slotCourse.getlist();

                slotClassMap.put(timeSlotId,courseList);

            }

            // A day that is already loaded is replaced by the new day's slot map, so overlapping
            // fetches do not repeat courses.
            weekClassMap.put(dayCalendar, slotClassMap);

        }

        // The view always gets the whole accumulated map, not only this page.
        weekClassView.setClassMap(weekClassMap, isShowPrice);

        // Example: after the first selection load the maximum goes from 0 to 7; the next forward
        // page adds 8, giving 15.
        mDataMaxWeekOffset += tempMaxOffsetDelta;
        mDataMinWeekOffset += tempMinOffsetDelta;
    }

    /**
     * 如果获取线上数据的的方法失败，调用此方法
     */
    private void showLocalData() {

        //获取缓存在本地的数据
        temp2SaveMyWeekCourseList = DBUtil.getWeekCalendarCourseByApi("calendar_week_myCourse",userId);

        // A null result from the database shows a toast and leaves the range unchanged; a list is
        // shown without prices, like live own-schedule data.
        if(temp2SaveMyWeekCourseList != null){

            isShowPrice = false;//我的课表不显示价格
            formatShowCourseData(temp2SaveMyWeekCourseList);

        }else{
            Toast.makeText(getActivity(), "\u83b7\u53d6\u6211\u7684\u6708\u8bfe\u7a0b\u8868\u5931\u8d25:",
                    Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Parses a "year-month-day" string split on '-'; the month is 1-based in the text and 0-based
     * in Calendar. A string with fewer than three parts or a non-numeric part throws.
     */
    private Calendar getCalendarDay(String day) {

        String[] dayarr = day.split("-");

        Calendar calendarDay = Calendar.getInstance();

        calendarDay.set(Calendar.YEAR, Integer.valueOf(dayarr[0]));

        calendarDay.set(Calendar.MONTH, Integer.valueOf(dayarr[1]) - 1);

        calendarDay.set(Calendar.DAY_OF_MONTH, Integer.valueOf(dayarr[2]));

        calendarDay.set(Calendar.HOUR_OF_DAY, 0);

        calendarDay.set(Calendar.MINUTE, 0);

        calendarDay.set(Calendar.SECOND, 0);

        calendarDay.set(Calendar.MILLISECOND, 0);
        return calendarDay;
    }


    @Override
    public void onClassClick(Calendar calendar, List<SingleCourse> courseList) {
        // An empty list also takes the selection-screen branch.
        if (courseList.size() == 1) {// 只有一课的情况,直接跳转到课程详情
            Intent intent = new Intent(getActivity(), CourseDetailsActivity.class);
            intent.putExtra("type",""+courseList.get(0).getType());
            intent.putExtra("courseId", ""+courseList.get(0).getCourseId());
            startActivity(intent);
        } else {// 多课的情况,进入选课页面,选择课程->跳转到课程详情
            Bundle bundle = new Bundle();
            ClassModel model = new ClassModel();
            model.setCalendar(calendar);
            model.setClassList(courseList);
            bundle.putSerializable("classModel", model);
            Intent intent = new Intent(getActivity(), CourseSelectionActivity.class);
            intent.putExtras(bundle);

            if (CALENDAR_TYPE == CalendarActivity.TYPE_MY_COURSE) {
                intent.putExtra("calendarType", CalendarActivity.TYPE_MY_COURSE);// My课表
            } else {
                intent.putExtra("calendarType", CalendarActivity.TYPE_SELECT_COURSE);// 选课表
            }

            startActivity(intent);
        }
    }

    @Override
    public void onWeekChange(int weekOffset) {
        ((CalendarActivity)getActivity()).updateWeek(weekOffset);
        // Stored for onResume, which reloads around this offset.
        mSelectedWeekOffset = weekOffset;

        //向后加载
        // Today's week 1 in December belongs to next year, as in onCreateView.
        int year = isLastWeekCrossYear ? mCurrYear + 1 : mCurrYear;

        int weekFrom = mCurrWeekOfYear;

        // Forward paging fires at the week before the loaded maximum and starts at offset
        // weekOffset+2, the week after the maximum. Example: maximum 7, swipe to offset 6, request
        // from today's week plus 8.
        if (weekOffset == mDataMaxWeekOffset - 1) {
            if (mCurrWeekOfYear + weekOffset + 2 > mCurrYearTotalWeeks) {//当前周加上偏移周数超过当年总周数，即跨年

                year++;

                // Crossing into next year. Example: current week 50 of 52, offset 7: 50 + 7 + 2 > 52,
                // so the year goes up and weekFrom = 7 - (52 - 50) + 2 = 7, the same week as 50 +
                // 9 - 52.
                weekFrom = weekOffset - (mCurrYearTotalWeeks-mCurrWeekOfYear) + 2;

            } else {

                weekFrom += weekOffset + 2;
            }

            // Forward pages raise only the maximum, by PAGE_SIZE.
            tempMaxOffsetDelta = PAGE_SIZE;
            tempMinOffsetDelta = 0;

            getCourseList(year,weekFrom,PAGE_SIZE);

        } else if (weekOffset == mDataMinWeekOffset + 1) { //向前加载
            //mCurrWeekOfYear = 1表示本周是1月1号所在的那一周!


            if(CALENDAR_TYPE == CalendarActivity.TYPE_MY_COURSE){//我的课表没有选课，因此可以向前无限加载





                // The start week would be zero or less, so it is counted from last year's length.
                // Example: week 3, offset -6 (minimum -7), last year 52 weeks: 52 + 3 - 6 - 8 - 1
                // = week 40 of last year.
                if(mCurrWeekOfYear + weekOffset <= PAGE_SIZE+1) { //向前超出当年第一周，即跨上一年
                    year--;

                    weekFrom = mLastYearTotalWeeks + mCurrWeekOfYear + weekOffset - PAGE_SIZE - 1;

                }else{

                    weekFrom = mCurrWeekOfYear + weekOffset- PAGE_SIZE-1;
                }

                // Backward pages lower only the minimum, by PAGE_SIZE.
                tempMaxOffsetDelta = 0;
                tempMinOffsetDelta = -PAGE_SIZE;

                getCourseList(year, weekFrom, PAGE_SIZE);
            }


        }
    }

    private void getCourseList(int year,int weekFrom,int pageNum){
        // Builds the "year/week" start string and sends it to the endpoint for the mode; selection
        // requests carry the current filters.
        if(CALENDAR_TYPE == CalendarActivity.TYPE_MY_COURSE){
            getMyCourseList("all",year + "/" + weekFrom,pageNum);

        }else{
            getSelectCourseList(year + "/" + weekFrom,pageNum,type,serialIds,levelId);
        }
    }

    @Override
    public void onScreening(String serialIds, String type ,String levelId) {

        this.type = type;
        this.serialIds = serialIds;
        this.levelId = levelId;
        // All loaded weeks are dropped, and the deltas are set so the range becomes 0 to 7 once
        // the first page arrives: max + (7 - max) = 7 and min + (-min) = 0.
        weekClassMap.clear();
        tempMaxOffsetDelta = PAGE_SIZE-1-mDataMaxWeekOffset;
        tempMinOffsetDelta = -mDataMinWeekOffset;

        // Today's week 1 in December belongs to next year, as in onCreateView.
        getSelectCourseList((isLastWeekCrossYear ? mCurrYear + 1 : mCurrYear)+"/" + mCurrWeekOfYear, PAGE_SIZE, String.valueOf(type), serialIds, levelId);
    }


    @Override
    public void onWeekJump(Calendar calendar) {
        // The view jumps first; data is fetched only when the target lies at or past the edge of
        // the loaded range.
        weekClassView.jumpToDate(calendar);

        //更新已缓存的时间偏移数
        mTempDay = ((CalendarActivity)getActivity()).getToday();
        mTempDay.add(Calendar.WEEK_OF_YEAR, mDataMaxWeekOffset);
        // Compares the target, cloned so the caller's calendar is not shifted, with the loaded
        // maximum week (today moved by mDataMaxWeekOffset); a value of -1 or more triggers a
        // forward fetch.
        int biggerWeeks = CalendarCompareUtil.getWeeksBetween((Calendar) calendar.clone(),mTempDay);
        if(biggerWeeks + 2 > 0){
            //如果缓存数据不足，则调接口取数据
            int year;
            int weekFrom;

            // For -1 or 0 the fetch starts at the target's own week and asks for 7 or 8 weeks.
            if(biggerWeeks == -1 || biggerWeeks == 0){
                year = calendar.get(Calendar.YEAR);
                weekFrom = calendar.get(Calendar.WEEK_OF_YEAR);
                if(weekFrom == 1 && calendar.get(Calendar.MONTH) != Calendar.JANUARY){
                    year++;
                }
                getCourseList(year,weekFrom,PAGE_SIZE+biggerWeeks);
                // The fetch ends PAGE_SIZE+biggerWeeks-1 weeks after the target, which lies
                // biggerWeeks from the loaded maximum.
                tempMaxOffsetDelta = biggerWeeks+PAGE_SIZE+biggerWeeks-1;

            }else{
                // Otherwise the fetch starts at the week after the loaded maximum and covers the
                // gap plus a page. Example: biggerWeeks 3 asks for 11 weeks and raises the maximum
                // by 11.
                mTempDay.add(Calendar.WEEK_OF_YEAR,1);
                year = mTempDay.get(Calendar.YEAR);
                weekFrom = mTempDay.get(Calendar.WEEK_OF_YEAR);
                getCourseList(year,weekFrom,PAGE_SIZE+biggerWeeks);
                tempMaxOffsetDelta = PAGE_SIZE+biggerWeeks;
            }


            // Forward jumps never change the minimum.
            tempMinOffsetDelta = 0;

        }else if(CALENDAR_TYPE == CalendarActivity.TYPE_MY_COURSE){//我的课表
            // Only the own-schedule mode fetches backward on a jump, comparing the target with the
            // loaded minimum week (today moved by mDataMinWeekOffset) in the same way; a value of
            // 1 or less triggers a fetch.
            mTempDay = ((CalendarActivity)getActivity()).getToday();
            mTempDay.add(Calendar.WEEK_OF_YEAR, mDataMinWeekOffset);
            int smallWeeks = CalendarCompareUtil.getWeeksBetween((Calendar) calendar.clone(),mTempDay);
            if(smallWeeks -2 < 0){
                int year;
                int weekFrom;
                // For 0 or 1 the page is the PAGE_SIZE weeks just below the loaded minimum, which
                // drops by PAGE_SIZE.
                if(smallWeeks == 1 || smallWeeks == 0){
                    mTempDay.add(Calendar.WEEK_OF_YEAR, -PAGE_SIZE);
                    year = mTempDay.get(Calendar.YEAR);
                    weekFrom = mTempDay.get(Calendar.WEEK_OF_YEAR);
                    if(weekFrom == 1 && mTempDay.get(Calendar.MONTH) != Calendar.JANUARY){
                        year++;
                    }
                    getCourseList(year,weekFrom,PAGE_SIZE);
                    tempMinOffsetDelta = -PAGE_SIZE;

                }else{
                    mTempDay = calendar;
                    // Otherwise the fetch starts PAGE_SIZE weeks before the target and covers
                    // PAGE_SIZE - smallWeeks weeks. Example: smallWeeks -3 asks for 11 weeks and
                    // lowers the minimum by 11.
                    mTempDay.add(Calendar.WEEK_OF_YEAR,-PAGE_SIZE);
                    year = mTempDay.get(Calendar.YEAR);
                    weekFrom = mTempDay.get(Calendar.WEEK_OF_YEAR);
                    getCourseList(year,weekFrom,PAGE_SIZE-smallWeeks);
                    tempMinOffsetDelta = smallWeeks-PAGE_SIZE;
                }
                // Backward jumps never change the maximum.
                tempMaxOffsetDelta = 0;

            }
        }
    }





}
