/*
 * Runs the course calendar screen in two modes picked by the calendarType extra: value 1 shows the
 * user's courses, and any other value shows course booking with a filter panel. onCreate binds
 * views. initData then reads the extras, builds the seven-entry week menu and loads the serial and
 * level lists. initView sets the title, pager and mode-specific buttons, and initEvent attaches
 * listeners. A radio pair and onCheckedChanged switch a two-page pager between the week and month
 * calendars. Results leave through static listeners that other code registers: the week menu
 * reports the chosen week's Sunday, and closing the filter panel reports serial IDs, a type and a
 * level ID.
 */
package com.bravemex.qdingding.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.ui.BaseActivity;
import com.bravemex.qdingding.http.entity.LevelBean;
import com.bravemex.qdingding.http.entity.SerialBean;
import com.bravemex.qdingding.ui.adapter.CalendarTypeAdapter;
import com.bravemex.qdingding.ui.popwindown.PopCLevelSelector;
import com.bravemex.qdingding.ui.popwindown.PopWeekSelector;
import com.bravemex.qdingding.ui.view.MyViewPager;
import com.bravemex.qdingding.utils.CustomDate;
import com.bravemex.qdingding.utils.InDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pelvirel.smklib.utils.sharedpref.DisplayUtil;

public class CalendarActivity extends BaseActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, PopWeekSelector.OnWeekMenuClickListener, PopCLevelSelector.OnLevelPopItemClickListener {
    /**
     * Number of week ranges put into mDateList, and so the number of entries the week menu offers.
     */
    private static final int WEEK_SELECT_PART_SIZE = 7;

    /**
     * Compared against CALENDAR_TYPE. The intent default 0 matches neither value and takes the
     * same branches as TYPE_SELECT_COURSE.
     */
    public static final int TYPE_MY_COURSE = 1;
    public static final int TYPE_SELECT_COURSE = 2; //预约

    /**
     * Held statically, so a listener set through the static setters is shared by every instance of
     * this activity and stays until its unRegister method is called.
     */
    private static OnScreeningListener mMonthScreeningListener;
    private static OnScreeningListener mWeekScreeningListener;
    private static OnWeekJumpListener mWeekJumpListener;
    private PopWeekSelector mPopWeekItem;

    /**
     * Static and public so other classes can read the current center. initData overwrites it from
     * the center_id extra on every creation, and sets it to null when the extra is absent.
     */
    public static String CALENDAR_CENTERID = "";
    /**
     * Read from the calendarType extra. It decides the title, which top button shows, the week
     * list range and how menu positions map to dates.
     */
    private int CALENDAR_TYPE = 0; //0--预约  1--我的课程

    @Bind(R.id.btn_screening)  TextView btn_screening;
    @Bind(R.id.btnPreorder)    TextView btnPreorder;
    @Bind(R.id.linearLayout)   RadioGroup radioGroup;
    @Bind(R.id.vp)             MyViewPager mViewPager;
    @Bind(R.id.layout_left)    RelativeLayout layout_left;
    @Bind(R.id.weeks)          TextView weeks;
    @Bind(R.id.weekMenu)       LinearLayout weekMenu;
    @Bind(R.id.month)          TextView month;
    @Bind(R.id.week)           TextView week;
    @Bind(R.id.year)           TextView year;
    @Bind(R.id.date)           RelativeLayout date;
    @Bind(R.id.statusBarView)  View statusBarView;
    @Bind(R.id.toolbar_title)  TextView toolbar_title;

    @Bind(R.id.radio_nk)          TextView radioNk;
    @Bind(R.id.radio_cc)          TextView radioCc;
    @Bind(R.id.radio_outdoors)    TextView radioOutdoors;
    @Bind(R.id.tv_dropdown_value) TextView tvDropdownValue;
    @Bind(R.id.levelDropdown)     RelativeLayout levelDropdown;

    @Bind(R.id.btnRetract)        TextView btnRetract;
    @Bind(R.id.layout_screening)  RelativeLayout layout_screening;
    @Bind(R.id.calendar_switch_month) RadioButton mSwitchBtn_month;
    @Bind(R.id.calendar_switch_week)  RadioButton mSwitchBtn_week;

    /**
     * Toggled by the three serial buttons, which map to serialList indices 0, 1 and 2. They are
     * only read when btnRetract submits the filter.
     */
    private boolean isNkSelected = false;
    private boolean isCcSelected = false;
    private boolean isOutdoorSelected = false;

    /**
     * Passed unchanged to both screening listeners; nothing in this class changes it.
     */
    private String type = "2";
    /**
     * Empty until a level is picked in the level popup, then holds that level's ID as text.
     */
    private String mStrLevelId = "";

    private Animation animation_in;
    private Animation animation_out;

    /**
     * Scratch calendar reused by the week helpers. Several methods replace it with a fresh clone
     * of mToday, and getWeekStr moves it forward, so its value only holds until the next such
     * call.
     */
    private Calendar tempDay;
    /**
     * Taken once when the activity is constructed, and all week ranges are computed from it. They
     * therefore do not roll over at midnight while the screen stays open.
     */
    private Calendar mToday = Calendar.getInstance();

    /**
     * Week labels in menu order. A popup position indexes this list, and getWeekStartDayByOffset
     * must map the same position to the same week.
     */
    private List<String> mDateList = new ArrayList<String>();
    private List<LevelBean> LevelList = new ArrayList<LevelBean>();
    private List<SerialBean> serialList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        // Binding comes before initData because initWeekSelectList already writes the year, month,
        // week and weeks labels.
        ButterKnife.bind(this);
        // initData runs before initView because initView reads CALENDAR_TYPE and serialList.
        // initEvent runs last because it registers on mPopWeekItem, which initView assigns.
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity as the week menu's listener, so the menu stops calling back into a
        // finished screen.
        mPopWeekItem.unRegisterWeekMenuListener();
    }

    private void initView(){
        // Checked before initEvent attaches the group listener, so this does not move the pager.
        // setSelectTab(0) at the end sets the rest of the week-mode state.
        mSwitchBtn_week.setChecked(true);
        mPopWeekItem = PopWeekSelector.getInstance();

        // Looks up the same view ButterKnife already bound.
        statusBarView = findViewById(R.id.statusBarView);
        // From KitKat on, the status bar is made translucent and this spacer is sized to the bar's
        // height so content starts below it. The cast requires the spacer's parent to be a
        // LinearLayout. Older versions hide the spacer instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            linearParams.height = statusBarHeight;
            statusBarView.setLayoutParams(linearParams);
        } else {
            statusBarView.setVisibility(View.GONE);
        }

        // The adapter receives the mode. Page 0 is the week calendar and page 1 the month
        // calendar, matching onCheckedChanged.
        mViewPager.setAdapter(new CalendarTypeAdapter(getSupportFragmentManager(), CALENDAR_TYPE));

        // Only the first two buttons take labels from the list, and only when it holds at least
        // two entries. radioOutdoors keeps its layout text.
        if (serialList != null && serialList.size() >= 2) {
            radioNk.setText(serialList.get(0).getNAME());
            radioCc.setText(serialList.get(1).getNAME());
        }

        // Screens narrower than 720, as DisplayUtil reports the width, get the shorter booking
        // label.
        if(DisplayUtil.getScreenWidth(this) < 720){
            btnPreorder.setText("预约");
        }

        // Only the button visible in the current mode gets this activity as its click listener.
        if (CALENDAR_TYPE == TYPE_MY_COURSE) {
            toolbar_title.setText("我的课程");
            btn_screening.setVisibility(View.GONE);
            btnPreorder.setVisibility(View.VISIBLE);
            btnPreorder.setOnClickListener(this);
        } else {
            toolbar_title.setText("课程预约");
            btn_screening.setVisibility(View.VISIBLE);
            btnPreorder.setVisibility(View.GONE);
            btn_screening.setOnClickListener(this);
        }
        // Start in week view.
        setSelectTab(0);
    }

    private void initEvent() {
        layout_left.setOnClickListener(this);
        weekMenu.setOnClickListener(this);
        radioNk.setOnClickListener(this);
        radioCc.setOnClickListener(this);
        radioOutdoors.setOnClickListener(this);
        btnRetract.setOnClickListener(this);
        levelDropdown.setOnClickListener(this);
        // Loaded here because onClick plays them when the filter panel opens or closes.
        animation_in = AnimationUtils.loadAnimation(this, R.anim.pop_fade_in);
        animation_out = AnimationUtils.loadAnimation(this, R.anim.pop_fade_out);
        mSwitchBtn_month.setOnClickListener(this);
        mSwitchBtn_week.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        mPopWeekItem.setOnWeekMenuClickListener(this);
    }

    private void initData() {
        CALENDAR_TYPE = getIntent().getIntExtra("calendarType", 0);
        CALENDAR_CENTERID = getIntent().getStringExtra("center_id");
        initWeekSelectList();
        initBaseData();
    }

    private void initBaseData() {
        // Whatever these inherited calls return replaces the empty lists created at construction.
        // The order of serialList decides which ID each serial button submits.
        serialList = getSerialList();
        LevelList = getLevelList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //切换月份、周份日历
            case R.id.calendar_switch_month:
                // The switch buttons only call setSelectTab. The pager page changes through the
                // RadioGroup listener that setChecked triggers.
                setSelectTab(1);
                break;
            case R.id.calendar_switch_week:
                setSelectTab(0);
                break;

            //返回
            case R.id.layout_left:
                finish();
                break;
            //周课表切换
            case R.id.weekMenu:
                // Set again on every open: a CalendarActivity opened on top (btnPreorder) takes the
                // shared menu over and drops its listener when it finishes.
                mPopWeekItem.setOnWeekMenuClickListener(this);
                mPopWeekItem.pop(this, mDateList, weekMenu);
                break;
            //点击打开课程预约
            case R.id.btnPreorder:
                // Opens a second instance in booking mode on top of this one. It passes no
                // center_id, so the new instance's initData sets the shared CALENDAR_CENTERID to
                // null.
                Intent intent = new Intent(this, CalendarActivity.class);
                intent.putExtra("calendarType", TYPE_SELECT_COURSE);
                startActivity(intent);
                break;
            //课程系列筛选
            case R.id.radio_nk:
                // Each serial button flips its flag and swaps background and text colour between
                // the selected and default look. Nothing is sent until btnRetract.
                if (!isNkSelected) {
                    radioNk.setBackgroundResource(R.drawable.coursechoose_left_circle_down);
                    isNkSelected = true;
                    radioNk.setTextColor(Color.parseColor("#ffffff"));

                } else {
                    radioNk.setBackgroundResource(R.drawable.coursechoose_left_circle_default);
                    isNkSelected = false;
                    radioNk.setTextColor(Color.parseColor("#56d2ff"));

                }
                break;

            case R.id.radio_cc:
                if (!isCcSelected) {
                    isCcSelected = true;
                    radioCc.setBackgroundResource(R.drawable.coursechoose_center_circle_down);
                    radioCc.setTextColor(Color.parseColor("#ffffff"));

                } else {
                    radioCc.setBackgroundResource(R.drawable.coursechoose_center_circle_default);
                    isCcSelected = false;
                    radioCc.setTextColor(Color.parseColor("#56d2ff"));

                }
                break;

            case R.id.radio_outdoors:
                if (!isOutdoorSelected) {
                    isOutdoorSelected = true;
                    radioOutdoors.setBackgroundResource(R.drawable.coursechoose_right_circle_down);
                    radioOutdoors.setTextColor(Color.parseColor("#ffffff"));

                } else {
                    isOutdoorSelected = false;
                    radioOutdoors.setBackgroundResource(R.drawable.coursechoose_right_circle_default);
                    radioOutdoors.setTextColor(Color.parseColor("#56d2ff"));

                }
                break;
            //点击课程等级菜单
            case R.id.levelDropdown:
                // The listener is set right after pop, and the selection arrives in
                // onLevelItemClick.
                PopCLevelSelector mLevelPopup = PopCLevelSelector.getInstance();
                mLevelPopup.pop(this, LevelList, levelDropdown);
                mLevelPopup.setOnItemClickListener(this);
                break;

            //收起筛选菜单并提交筛选条件
            case R.id.btnRetract:
                // Closing resets btn_screening to the same collapsed look as the close branch of
                // btn_screening below.
                layout_screening.setVisibility(View.GONE);
                layout_screening.startAnimation(animation_out);
                btn_screening.setText("筛选");
                btn_screening.setTextColor(Color.parseColor("#56d2ff"));
                btn_screening.setBackgroundResource(R.drawable.back_border_blue_press);

                // Builds a comma-separated ID list and skips any selected button whose serial is
                // missing from the list. Example: with IDs 5, 7 and 9, and Nk and outdoors
                // selected, the builder holds "5,9," and is trimmed to "5,9". With nothing
                // selected the string stays empty.
                StringBuilder serials = new StringBuilder();
                if (isNkSelected && serialList.size() >= 1){

                    serials.append(String.valueOf(serialList.get(0).getID())).append(",");
                }
                if (isCcSelected && serialList.size() >= 2){

                    serials.append(String.valueOf(serialList.get(1).getID())).append(",");
                }
                if (isOutdoorSelected && serialList.size() >= 3){
                    serials.append(String.valueOf(serialList.get(2).getID())).append(",");
                }
                if (serials.length() > 0){
                    serials.deleteCharAt(serials.length() - 1);
                }

                // The month and week calendars both receive the same filter, so each listener must
                // be registered before this click.
                mMonthScreeningListener.onScreening(serials.toString(),type,mStrLevelId);
                mWeekScreeningListener.onScreening(serials.toString(), type, mStrLevelId);
                break;

            case R.id.btn_screening:

                // Toggles the panel by its current visibility. Closing it here only hides it and
                // sends no filter.
                if (layout_screening.getVisibility() == View.GONE) {
                    layout_screening.setVisibility(View.VISIBLE);
                    btn_screening.setText("收起");
                    btn_screening.setTextColor(Color.parseColor("#ffffff"));
                    btn_screening.setBackgroundResource(R.drawable.back_border_blue);
                    layout_screening.startAnimation(animation_in);

                } else {
                    layout_screening.setVisibility(View.GONE);
                    btn_screening.setText("筛选");
                    btn_screening.setTextColor(Color.parseColor("#56d2ff"));
                    btn_screening.setBackgroundResource(R.drawable.back_border_blue_press);
                    layout_screening.startAnimation(animation_out);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLevelItemClick(LevelBean levelBean) {

        // Stored as text for the next btnRetract submission; picking a level alone sends nothing.
        mStrLevelId = String.valueOf(levelBean.getID());
        tvDropdownValue.setText(levelBean.getNAME());
    }

    /**
     * 日历切换
     *
     * @param position 0 是周历，1 是月历
     */
    public void setSelectTab(int position) {
        // setSelected drives the buttons' selected-state drawables. setChecked fires
        // onCheckedChanged, which moves the pager, but checking an already checked button fires
        // nothing.
        switch (position) {
            case 0:
                mSwitchBtn_month.setSelected(false);
                mSwitchBtn_week.setSelected(true);
                setDate(position);
                mSwitchBtn_week.setChecked(true);
                break;
            case 1:
                mSwitchBtn_month.setSelected(true);
                mSwitchBtn_week.setSelected(false);
                setDate(position);
                mSwitchBtn_month.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void setDate(int position) {
        // Week mode shows the week range menu. Month mode shows the year, month and weekday block
        // instead.
        switch (position) {
            case 0:
                date.setVisibility(View.GONE);
                weekMenu.setVisibility(View.VISIBLE);
                break;
            case 1:
                weekMenu.setVisibility(View.GONE);
                date.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Public entry that other code uses to refresh the header labels from a CustomDate's year,
     * month and week.
     */
    public void setDateText(CustomDate date) {
        setDateText(date.year, date.month, date.week);
    }

    private void setDateText(int year, int month, int week) {
        // Values are shown as given, so month must already be 1-based.
        CalendarActivity.this.year.setText(year + "年");
        CalendarActivity.this.month.setText(month + "月");
        CalendarActivity.this.week.setText(InDate.getWeek(week));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Week maps to pager page 0 and month to page 1, the same indices setSelectTab uses.
        if (checkedId == mSwitchBtn_week.getId()) {
            mViewPager.setCurrentItem(0);
        } else if (checkedId == mSwitchBtn_month.getId()) {
            mViewPager.setCurrentItem(1);
        }
    }

    private void initWeekSelectList() {
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so moving back today - 1 days lands
        // on this week's Sunday. On a Wednesday (4) that is 3 days back.
        tempDay = (Calendar) mToday.clone();
        // MONTH is 0-based, hence the + 1.
        setDateText(tempDay.get(Calendar.YEAR), tempDay.get(Calendar.MONTH) + 1, tempDay.get(Calendar.DAY_OF_WEEK));
        int today = tempDay.get(Calendar.DAY_OF_WEEK);
        tempDay.add(Calendar.DATE, -today + 1);

        int size = WEEK_SELECT_PART_SIZE;
        // My-courses mode starts seven weeks back, so its seven entries cover the seven weeks
        // before the current one, and index 3 is shown first. Booking mode covers the current week
        // and the six after it, and shows index 0.
        if (CALENDAR_TYPE == TYPE_MY_COURSE) {
            tempDay.add(Calendar.WEEK_OF_YEAR, -7);
            size = WEEK_SELECT_PART_SIZE;
        }
        // getWeekStr already moves tempDay forward by 6 days, so one more day reaches the next week
        for (int i = 0; i < size; i++) {
            mDateList.add(getWeekStr(tempDay));
            tempDay.add(Calendar.DATE, 1);
        }
        if (CALENDAR_TYPE == TYPE_MY_COURSE) {
            weeks.setText(mDateList.get(3));
        } else {
            weeks.setText(mDateList.get(0));
        }
    }

    /**
     * Turns a menu position into the Sunday of the week that mDateList shows at that position.
     * Example: in my-courses mode on a Wednesday, position 3 adds -4 + 1 + (3 - 7) * 7 = -31 days,
     * the Sunday four weeks back, matching entry 3. The object returned is the tempDay field
     * itself.
     */
    private Calendar getWeekStartDayByOffset(int offset) {
        tempDay = (Calendar) mToday.clone();
        int today = tempDay.get(Calendar.DAY_OF_WEEK);
        if (CALENDAR_TYPE == TYPE_MY_COURSE) {
            tempDay.add(Calendar.DATE, -today + 1 + (offset - 7) * 7);
        } else {
            tempDay.add(Calendar.DATE, -today + 1 + offset * 7);
        }
        return tempDay;
    }

    /**
     * Same Sunday arithmetic, but always counted from the current week whatever the mode: offset 0
     * is this week, 1 the next and -1 the previous.
     */
    private Calendar getWeekStartDayFromCurrentWeek(int offset) {
        tempDay = (Calendar) mToday.clone();
        int today = tempDay.get(Calendar.DAY_OF_WEEK);
        tempDay.add(Calendar.DATE, -today + 1 + offset * 7);
        return tempDay;
    }

    /**
     * Public hook that shows the range of the week lying position weeks away from the current one.
     * Unlike onWeekItemClick, it does not read mDateList.
     */
    public void updateWeek(int position) {
        tempDay = getWeekStartDayFromCurrentWeek(position);
        weeks.setText(getWeekStr(tempDay));
    }

    /**
     * Formats a seven-day range as MM/dd-MM/dd with zero padding and no year, and leaves the
     * passed calendar moved forward 6 days. Example: a start on month 3, day 5 gives
     * "03/05-03/11". A start late in month 12 shows 01 after the dash.
     */
    private String getWeekStr(Calendar tempDay) {
        String dateStr = null;

        int month = tempDay.get(Calendar.MONTH) + 1;
        String strMonth = (month < 10) ? ("0" + month) : (month + "");

        int day = tempDay.get(Calendar.DAY_OF_MONTH);
        String strDay = (day < 10) ? ("0" + day) : (day + "");

        dateStr = strMonth + "/" + strDay;

        tempDay.add(Calendar.DATE, 6);

        month = tempDay.get(Calendar.MONTH) + 1;
        strMonth = (month < 10) ? ("0" + month) : (month + "");

        day = tempDay.get(Calendar.DAY_OF_MONTH);
        strDay = (day < 10) ? ("0" + day) : (day + "");

        dateStr += "-" + strMonth + "/" + strDay;

        return dateStr;
    }

    @Override
    public void onWeekItemClick(int position) {
        // position indexes mDateList. The jump listener is optional and receives the matching
        // Sunday from getWeekStartDayByOffset.
        weeks.setText(mDateList.get(position));
        if (mWeekJumpListener != null) {
            mWeekJumpListener.onWeekJump(getWeekStartDayByOffset(position));
        }
    }

    public Calendar getToday(){
        // Returns a clone, so callers cannot move the date that every week range is built from.
        return (Calendar) mToday.clone();
    }


    /**
     * These static setters are meant to be paired with their unRegister calls. Until one is
     * called, the static field keeps the listener reachable after its owner is gone.
     */
    public static void setOnMonthScreeningListener(OnScreeningListener lisener) {
        mMonthScreeningListener = lisener;
    }

    public static void unRegisterMonthScreeningListener() {
        mMonthScreeningListener = null;
    }

    public static void setOnWeekScreeningListener(OnScreeningListener lisener) {
        mWeekScreeningListener = lisener;
    }

    public static void unRegisterWeekScreeningListener() {
        mWeekScreeningListener = null;
    }

    public static void setOnWeekJumpListener(OnWeekJumpListener lisener) {
        mWeekJumpListener = lisener;
    }

    public static void unRegisterWeekJumpListener() {
        mWeekJumpListener = null;
    }


    /**
     * serialId is the comma-separated list built on btnRetract and may be empty. levelId stays
     * empty until a level is chosen.
     */
    public interface OnScreeningListener {
        void onScreening(String serialId, String type, String levelId);
    }

    public interface OnWeekJumpListener {
        /**
         * day is the Sunday that starts the chosen week, carrying the time of day captured in
         * mToday.
         */
        void onWeekJump(Calendar day);
    }

}
