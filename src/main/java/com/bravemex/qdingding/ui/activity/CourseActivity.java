/*
 * Shows a paged course list with a filter popup, a sort popup and batch reservation. The base list
 * calls requestData, and every load, whether refresh, next page, filter or sort change, goes
 * through RequestScreening with the current fields Courseday, SerialId, levelIds,
 * sortingConditions and PAGE_INDEX. In batch mode the adapter collects selected ids, each prefixed
 * with a group digit. getCourseIds splits them into two comma lists and requests reservation state
 * for each group in turn. The results go into the static stateList1 and stateList2 before
 * ReservationStateActivity opens, and its result resets the selection and reloads page one.
 */
package com.bravemex.qdingding.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.ui.BaseListActivity;
import com.bravemex.qdingding.app.base.ui.BaseListEventHandler;
import com.bravemex.qdingding.app.base.ui.BaseListViewBuilder;
import com.bravemex.qdingding.app.base.ui.ListSettings;
import com.bravemex.qdingding.http.entity.CourseHttpObj;
import com.bravemex.qdingding.http.entity.ReservationStateHttpObj;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.response.CourseResponse;
import com.bravemex.qdingding.http.response.ReservationStateResponse;
import com.bravemex.qdingding.ui.adapter.CourseAdapter;
import com.bravemex.qdingding.ui.popwindown.PopScreening;
import com.bravemex.qdingding.ui.popwindown.PopScreeningUtils;
import com.bravemex.qdingding.ui.popwindown.PopSorting;
import com.bravemex.qdingding.ui.utils.GetVisibilityHeight;
import com.bravemex.qdingding.ui.widget.PublicShufflingImages;

import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.sharedpref.MyLoading;

/**
 * 课程页面
 */
public class CourseActivity extends BaseListActivity<CourseHttpObj> implements View.OnClickListener, CourseAdapter.getChoose
        , BaseListEventHandler.OnListScrollListener, AppBarLayout.OnOffsetChangedListener {

    private CourseAdapter mCourseAdapter;
    private RelativeLayout rl_sorting, rl_screening;
    private TextView sorting, head_screening, batch;
    /**
     * Chosen sort index from 0 to 3, or -1 while none is chosen; passed to popSorting.show so the
     * popup can mark the current choice.
     */
    private int mItem = -1;
    /**
     * Page number sent with each request; reset to 1 on refresh, filter, sort or reservation
     * return, and advanced only after a non-empty page.
     */
    private int PAGE_INDEX = 1;
    /**
     * Default order; it equals getSorting(3), but because mItem starts at -1 the sort label is not
     * highlighted.
     */
    private String sortingConditions = "timeup";

    /**
     * The same list objects (3 type flags, 7 weekday flags, filled in init) are given to
     * PopScreening, and weekList is read again through PopScreeningUtils.getCourseday after a
     * filter is confirmed.
     */
    private List<Boolean> typeList = new ArrayList<Boolean>();
    private List<Boolean> weekList = new ArrayList<Boolean>();
    private String levelIds = "";
    private String orderType = "2";
    private String Courseday = "";
    private String SerialId = "";
    /**
     * Group being requested in ReservationState, "0" or "1"; it is both sent with the request and
     * read in the callback to pick the result slot.
     */
    private String Type = "";
    /**
     * Comma-joined ids of group "0" (A) and of every other group (B); emptied when their group's
     * request finishes or on failure.
     */
    private String CourseIdsA = "", CourseIdsB = "";


    private LinearLayout head_layout;
    private PopSorting popSorting;
    private PopScreening popScreening;
    private View back;
    private List<String> courseIds = new ArrayList<String>();
    /**
     * Public static so other classes can read the two groups' results; cleared in
     * onActivityResult.
     */
    public static ReservationStateHttpObj stateList1, stateList2;
    private ReservationStateHttpObj obj;
    /**
     * Page size sent to the server; also the threshold against which getCourseSize is compared.
     */
    private int requestPageSize = 9;
    private boolean NO_LOGIN;
    private LinearLayout layout_shuffling;
    private PublicShufflingImages publicShufflingImages = null;

    @Override
    protected void OnViewCreated() {
        mEventHandler.setOnListScrollListener(this);
        toolbarTitle.setText("课程");
        batch = (TextView) findViewById(R.id.batch);
        batch.setOnClickListener(this);
        rl_screening = (RelativeLayout) findViewById(R.id.rl_screening);
        rl_sorting = (RelativeLayout) findViewById(R.id.rl_sorting);

        rl_screening.setOnClickListener(this);
        rl_sorting.setOnClickListener(this);

        //如果选择课程按钮需要判断是否登录
        NO_LOGIN = getIntent().getBooleanExtra("NO_LOGIN", false);

        //判断是否登录，没有登录就跳到登录页面
        if (MEMBERS != 2 && !NO_LOGIN) {
            if (MEMBERS == 0) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else {
                startActivity(new Intent(this, ActivityCenter.class));
                finish();
            }
        }
        // With NO_LOGIN the center id comes from the intent and is stored in mConfig under
        // "CENTER_ID".
        if (NO_LOGIN) {
            centerId = getIntent().getStringExtra("center_id");
            mConfig.setString("CENTER_ID", centerId);
        }
        // initview and initShuffling must run before init, because init hands head_layout,
        // layout_shuffling, back and sorting to both popups.
        initview();
        initShuffling();
        init();
        showLoading();


    }

    private void initShuffling() {
        layout_shuffling = (LinearLayout) findViewById(R.id.layout_shuffling);
        publicShufflingImages = new PublicShufflingImages(this);
        layout_shuffling.addView(publicShufflingImages);

    }

    @Override
    public void requestData(boolean needRefresh) {
        // A refresh leaves batch mode and clears any selection, restarts at page 1 and asks
        // publicShufflingImages to reload.
        if (needRefresh) {
            if (mCourseAdapter.getSelectListNumber().size() > 0) {
                mCourseAdapter.getSelectListNumber().clear();
                mCourseAdapter.getCourseIds().clear();
                mCourseAdapter.setIsbatch(false);
                batch.setText("批量预约");
            }
            PAGE_INDEX = 1;
            publicShufflingImages.ShufflingResponse(userId, centerId, studentId, "5");
        }
        // Refresh and load-more share this request; only PAGE_INDEX tells them apart.
        RequestScreening(Courseday, SerialId, levelIds);
    }

    @Override
    public BaseListAdapter<CourseHttpObj> getListAdapter() {
        mCourseAdapter = new CourseAdapter(this, this);
        return mCourseAdapter;
    }

    @Override
    protected ListSettings getBaseSettings() {
        ListSettings settings = new ListSettings();
        settings.setHeaderLayoutId(R.layout.item_line);
        settings.setCustomLayoutId(R.layout.activity_course);
        settings.setPageSize(10);
        settings.setRlNodataMaskBackColor(Color.parseColor("#ffffff"));
        settings.setIsNoDataShowHeader(true);
        settings.setNoDataBottomHeight(GetVisibilityHeight.getFlHeightdpHeight(this, 151));

        settings.setContentDividerColor(Color.parseColor("#f1f3f6"));
        settings.setContentDividerHeight(10);

        return settings;
    }


    private void initview() {
        head_layout = (LinearLayout) findViewById(R.id.head_layout);
        back = findViewById(R.id.back);
        sorting = (TextView) findViewById(R.id.sorting);
        head_screening = (TextView) findViewById(R.id.head_screening);
        layoutRight.setOnClickListener(this);
        toolbarRight.setImageResource(R.drawable.calendar_icon);
        layoutLeft.setOnClickListener(this);
        toolbarLeft.setImageResource(R.drawable.left_icon);
        // Registers this activity for onOffsetChanged so the app bar's position can switch
        // pull-to-refresh.
        AppBarLayout appbar = (AppBarLayout) ((CoordinatorLayout) findViewById(R.id.main_content)).findViewById(R.id.appbar);
        appbar.addOnOffsetChangedListener(this);
    }

    private void init() {
        popSorting = new PopSorting(CourseActivity.this, head_layout, layout_shuffling, back, sorting);
        // Seven weekday flags and three type flags, all false, must exist before PopScreening is
        // built with them.
        for (int i = 0; i < 7; i++) {
            weekList.add(false);
        }
        for (int i = 0; i < 3; i++) {
            typeList.add(false);
        }
        //筛选页面布局
        popScreening = new PopScreening(CourseActivity.this, head_layout, layout_shuffling, getSerialList(), back, head_screening, weekList, typeList, levelIds);

    }

    /**
     * 仅当列表第一项完全可见时才允许下拉刷新
     */
    @Override
    public void onScroll(RecyclerView recyclerView, int dx, int dy, BaseListViewBuilder mViewBuilder) {
        // onOffsetChanged sets the same enabled flag, so whichever event fires last decides.
        mViewBuilder.mSwiperefreshlayout.setEnabled(mViewBuilder.mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
    }

    /**
     * 根据不同的item 显示不同的排序方式
     */

    private void setSortingText() {
        switch (mItem) {
            case 0:
                sorting.setText("价格由低到高");
                break;
            case 1:
                sorting.setText("人数由少到多");
                break;
            case 2:
                sorting.setText("人数由多到少");
                break;
            case 3:
                sorting.setText("日期由近到远");
                break;
        }
        // With mItem -1 the label and its colour stay unchanged.
        if (mItem > -1) {
            sorting.setTextColor(Color.parseColor("#fe850f"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.batch:
                // The first tap enters selection mode and redraws the rows; the next tap submits
                // the selected ids.
                if (!mCourseAdapter.getIsbatch()) {
                    mCourseAdapter.setIsbatch(true);
                    batch.setText("请选择课程");
                    mCourseAdapter.notifyDataSetChanged();
                } else {
                    getCourseIds();
                }
                break;

            case R.id.layout_left:
                finish();
                break;
            case R.id.layout_right:

                Intent intent = new Intent(this, CalendarActivity.class);
                intent.putExtra("calendarType", CalendarActivity.TYPE_SELECT_COURSE);
                intent.putExtra("center_id", centerId);
                startActivity(intent);
                break;

            case R.id.rl_screening:
                // The other popup is closed first so only one is open; listeners are set again on
                // each opening.
                if (popSorting.isShow())
                    popSorting.dismissPop();
                popScreening.show();
                popScreening.setOnBackClick(new PopScreening.OnBackClicks() {

                    @Override
                    public void onClick(View v) {
                        head_screening.setTextColor(Color.parseColor("#7d7d7d"));
                        setDrawable(head_screening, R.drawable.screen_default_icon);
                        popScreening.dismissPop();
                    }
                });
                popScreening.setOnItemClick(new PopScreening.OnClicks() {

                    @Override
                    public void onClick(View v, LinearLayout ll_type, LinearLayout ll_week, String level, String serialId) {
                        // Confirming a filter stores its level and serial, rebuilds Courseday from
                        // weekList, drops the current rows and selection, and reloads page 1.
                        levelIds = level;
                        popScreening.dismissPop();
                        PAGE_INDEX = 1;
                        SerialId = serialId;
                        Courseday = PopScreeningUtils.getCourseday(weekList);
                        mAdapter.clear();
                        showLoading();
                        initCourseIds();
                        RequestScreening(Courseday, SerialId, levelIds);
                    }
                });
                break;
            case R.id.rl_sorting:
                if (popScreening.isShow())
                    popScreening.dismissPop();

                // 显示窗口
                popSorting.show(mItem);
                popSorting.setOnBackClick(new PopSorting.OnBackClicks() {

                    @Override
                    public void onClick(View v) {
                        sorting.setTextColor(Color.parseColor("#7d7d7d"));
                        setDrawable(sorting, R.drawable.sort_default_icon);
                        popSorting.dismissPop();
                    }
                });
                popSorting.setOnItemClick(new PopSorting.OnClicks() {

                    @Override
                    public void onClick(View v, int item) {
                        // Confirming a sort updates the label and sortingConditions, then reloads
                        // page 1 the same way as a filter.
                        mItem = item;
                        setSortingText();
                        popSorting.dismissPop();
                        PAGE_INDEX = 1;
                        sortingConditions = getSorting(mItem);
                        mAdapter.clear();
                        showLoading();
                        initCourseIds();
                        RequestScreening(Courseday, SerialId, levelIds);
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Popups still showing are dismissed as the activity is destroyed.
        if (popSorting != null && popSorting.isShow()) {
            popSorting.dismissPop();
        }
        if (popScreening != null && popScreening.isShow()) {
            popScreening.dismissPop();
        }
    }

    /**
     * item --> condition
     * 0 -- > 价格由低到高 --> priceup
     * 1 -- > 人数由少到多 , --> peopleup
     * 2 -- > 人数由多到少, --> peopledown
     * 3 -- > 日期由近到远  --> timeup
     */
    private String getSorting(int item) {
        // Any index outside 0 to 3 yields ""; for example item 2 gives "peopledown".
        String sorting = "";
        switch (item) {
            case 0:
                sorting = "priceup";
                break;
            case 1:
                sorting = "peopleup";
                break;
            case 2:
                sorting = "peopledown";
                break;
            case 3:
                sorting = "timeup";
                break;
        }
        return sorting;
    }


    /**
     * 根据筛选，排序请求课程接口
     */
    private void RequestScreening(String courseday, String serialId, String levelId) {
        ApiRequests.MyCourse(new ApiCallBack<CourseResponse>() {
            @Override
            public void onSuccess(CourseResponse responseInfo) {

                if (responseInfo != null) {
                    // Example: 3 courses whose orders total 5, which is below 9, set PAGE_SIZE to
                    // 3 + 1 = 4; a total of 9 or more sets it to 3.
                    if (getCourseSize(responseInfo.getList()) < requestPageSize) {
                        mEventHandler.PAGE_SIZE = responseInfo.getList().size() + 1;

                    } else {
                        mEventHandler.PAGE_SIZE = responseInfo.getList().size();
                    }

                    onDataLoaded(responseInfo.getList());
                    if (responseInfo.getList().size() > 0) {
                        // An empty page leaves PAGE_INDEX as it was, so the next load asks for the
                        // same page.
                        PAGE_INDEX += 1;
                    }
                    // Batch booking is clickable and blue only when MEMBERS is 2; otherwise it is
                    // grey and inert.
                    if (MEMBERS != 2) {
                        batch.setClickable(false);
                        batch.setBackgroundResource(R.drawable.btn_back_gray);
                    } else {
                        batch.setClickable(true);
                        batch.setBackgroundResource(R.drawable.btn_shadow_blue);

                    }
                }
                // Runs whether or not responseInfo was null.
                hideEmptyLayout();
            }

            @Override
            public void onFailure(Exception e) {
                // Passing null still ends the loading state in the base list.
                onDataLoaded(null);
                Toast.makeText(CourseActivity.this, getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        }, null, userId, studentId, centerId, "2"
                , sortingConditions, courseday, serialId, levelId, PAGE_INDEX, requestPageSize);

    }

    /**
     * Counts orders, not courses: courses with 2, 3 and 4 orders give 9.
     */
    private int getCourseSize(List<CourseHttpObj> list) {
        int size = 0;
        for (int i = 0; i < list.size(); i++) {
            size += list.get(i).getCourseOrders().size();
        }
        return size;
    }

    /**
     * Each id's first character picks its group and is dropped. Example: "012", "134", "056" give
     * A "12,56," and B "34,".
     */
    private void getCourseIds() {

        courseIds = mCourseAdapter.getCourseIds();
        for (int i = 0; i < courseIds.size(); i++) {
            if (courseIds.get(i).substring(0, 1).equals("0")) {
                CourseIdsA = CourseIdsA + courseIds.get(i).substring(1, courseIds.get(i).length()) + ",";
            } else {
                CourseIdsB = CourseIdsB + courseIds.get(i).substring(1, courseIds.get(i).length()) + ",";
            }
        }
        // Group A is requested first and group B is sent from A's success callback; with no group
        // A ids, group B is requested here.
        if (!CourseIdsA.equals("")) {
            // Drops the trailing comma: "12,56," becomes "12,56"; B keeps its comma until the A
            // callback trims it.
            CourseIdsA = CourseIdsA.substring(0, CourseIdsA.length() - 1);
            Type = "0";
            ReservationState(CourseIdsA);
        } else if (!CourseIdsB.equals("")) {
            CourseIdsB = CourseIdsB.substring(0, CourseIdsB.length() - 1);
            Type = "1";
            ReservationState(CourseIdsB);
        }

    }

    private void ReservationState(String Courseids) {
        // The progress dialog is handed to the request along with the ids.
        AlertDialog pd = MyLoading.getInstance().getProgressDialog(CourseActivity.this, "预约中...");
        ApiRequests.ReservationState(new ApiCallBack<ReservationStateResponse>() {
            @Override
            public void onSuccess(ReservationStateResponse responseInfo) {
                // Type picks the static slot, and emptying that group's string marks it done;
                // after the group A result a pending B is trimmed ("34," to "34") and requested,
                // and after the group B result the results screen opens.
                if (responseInfo != null) {
                    if (Type.equals("0")) {
                        stateList1 = responseInfo.getObj();
                        CourseIdsA = "";
                    } else {
                        stateList2 = responseInfo.getObj();
                        CourseIdsB = "";
                    }
                }
                if (!CourseIdsB.equals("")) {
                    CourseIdsB = CourseIdsB.substring(0, CourseIdsB.length() - 1);
                    Type = "1";
                    ReservationState(CourseIdsB);
                } else {
                    Intent intent = new Intent(CourseActivity.this, ReservationStateActivity.class);
                    // Request code 200 is the one onActivityResult checks.
                    startActivityForResult(intent, 200);
                }

            }

            @Override
            public void onFailure(Exception e) {
                // The ids are built again from the selection on the next confirm.
                CourseIdsA = "";
                CourseIdsB = "";
                Toast.makeText(CourseActivity.this, getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        }, pd, studentId, centerId, Type, userId, Courseids);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only when the result carries data; it clears batch state, the static results and
        // Type, empties the list and reloads page 1.
        if (null != data && requestCode == 200) {
            courseIds.clear();
            stateList1 = null;
            stateList2 = null;
            Type = "";
            mCourseAdapter.setIsbatch(false);
            if (mCourseAdapter.getContentItemCount() > 0) {
                mCourseAdapter.clear();
            }
            if (mCourseAdapter.getSelectListNumber().size() > 0) {
                mCourseAdapter.getSelectListNumber().clear();
                batch.setText("批量预约");
            }

            PAGE_INDEX = 1;
            showLoading();
            RequestScreening(Courseday, SerialId, levelIds);
        }
    }

    public void setDrawable(TextView textView, int resourcesId) {
        // setCompoundDrawables draws by the drawable's bounds, so they are set to its minimum size
        // first; the icon goes on the left.
        Drawable drawable = getResources().getDrawable(resourcesId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * AppBarLayout 完全展开时才允许下拉刷新
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        mViewBuilder.mSwiperefreshlayout.setEnabled(verticalOffset == 0);
    }

    @Override
    public void getChooseList(List<Boolean> chooseList) {
        // Called by the adapter with the current selection; for example 3 entries show
        // "确认预约(3节课)".
        if (chooseList.size() == 0) {
            batch.setText("请选择课程");
        } else {
            batch.setText("确认预约(" + chooseList.size() + "节课)");
        }
    }

    private void initCourseIds() {
        // Resets only when something is selected; the adapter gets a new empty id list, and batch
        // mode itself stays on.
        if (mCourseAdapter.getSelectListNumber().size() > 0) {
            batch.setText("请选择课程");
            mCourseAdapter.setCourseIds(new ArrayList<String>());
            mCourseAdapter.getSelectListNumber().clear();
        }
    }
}
