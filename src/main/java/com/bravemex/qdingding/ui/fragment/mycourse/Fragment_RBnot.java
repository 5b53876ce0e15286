/*
 * Shows a paged list of course groups fetched with the "notGo" filter, where each group holds its
 * own nested course list, and opens course details when a nested course is tapped. Pages come from
 * ApiRequests.MyCourse while the device is online. Offline, only the first page is served, from
 * the DB cache that onDestroy writes under "getMyCourses_notGo". The parent FragmentCourse can
 * also push a ready list through getData, and the static refreshData_NotGo flag makes onResume
 * reload from page 1. App bar offsets from the parent and scroll events from the list together
 * decide whether the parent's shared swipe-refresh layout is enabled.
 */
package com.bravemex.qdingding.ui.fragment.mycourse;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.ui.BaseListEventHandler;
import com.bravemex.qdingding.app.base.ui.BaseListFragment;
import com.bravemex.qdingding.app.base.ui.BaseListViewBuilder;
import com.bravemex.qdingding.app.base.ui.ListSettings;
import com.bravemex.qdingding.http.entity.MyCourseItemHttpObj;
import com.bravemex.qdingding.http.entity.MyCourseItemsHttpObj;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.response.MyCourseResponse;
import com.bravemex.qdingding.ui.activity.CourseDetailsActivity;
import com.bravemex.qdingding.ui.adapter.MyCourseAdapter;
import com.bravemex.qdingding.ui.fragment.FragmentCourse;
import com.bravemex.qdingding.ui.utils.GetVisibilityHeight;
import com.bravemex.qdingding.utils.db.DBUtil;

import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.DeviceUtils;

public class Fragment_RBnot extends BaseListFragment<MyCourseItemHttpObj>  implements FragmentCourse.Data,MyCourseAdapter.onClick,FragmentCourse.AppBarLayoutTopNot, BaseListEventHandler.OnListScrollListener{

    /**
     * Next page to request, starting at 1. It advances only after a non-empty online page or the
     * offline cache load, and a value of 1 marks the load that replaces the cached list.
     */
    private int PAGE_INDEX = 1;
    /**
     * Holds the first page of the latest successful online load, or the cache contents. onDestroy
     * writes it to the DB only when it is non-empty.
     */
    private List<MyCourseItemHttpObj>  localDataList= new ArrayList<MyCourseItemHttpObj>();
    /**
     * Static so other screens can set it. onCreate clears it, and when it is true onResume reloads
     * from page 1 and clears it again.
     */
    public static boolean refreshData_NotGo =false;
    private int requestPageSize = 10;
    /**
     * Balance and its limit time, kept as strings. onDestroy stores them in mConfig under BALANCE
     * and BALANCE_TIME, and an offline first page reads them back.
     */
    private String balance="0.0";
    private String balance_time="0";
    private  int appBarLayoutTop=0;
    /**
     * Last scroll position: the top of the first attached row and the adapter position of the
     * first visible item. Both must be 0, together with appBarLayoutTop, for refresh to turn on.
     */
    private int oneTop,firstVisibleItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshData_NotGo =false;
    }

    @Override
    protected void OnViewCreated() {
        //回调
        FragmentCourse.registeredAppBarnot(this);
        mEventHandler.setOnListScrollListener(this);
        // The loading view's height comes from the helper with 244 as input, and it stays up until
        // the first request returns.
        showLoading(GetVisibilityHeight.getFlHeightdpHeight(getActivity(), 244));
        mViewBuilder.mRecyclerview.setBackgroundColor(Color.parseColor("#f1f3f6"));
    }

    @Override
    public void requestData(boolean needRefresh) {
        MyCourseRequestNotGo();
    }

    @Override
    protected BaseListAdapter<MyCourseItemHttpObj> getListAdapter() {
        return new MyCourseAdapter(getActivity(),this);
    }

    @Override
    protected ListSettings getBaseSettings() {
        ListSettings settings = new ListSettings();
        settings.setHeaderLayoutId(R.layout.item_line);
        settings.setBottomBgColor(Color.parseColor("#F1F3F6"));
        settings.setNoDataBottomHeight(GetVisibilityHeight.getFlHeightdpHeight(getActivity(),370));
        // The list's own refresh is off. This fragment toggles the parent's shared
        // SwipeRefreshLayout from onScroll and getAppBarLayoutTop instead.
        settings.setCanRefresh(false);
        settings.setPageSize(requestPageSize);
        settings.setContentDividerColor(Color.parseColor("#f1f3f6"));
        settings.setContentDividerHeight(10);
        return settings;
    }

    @Override
    public void getData(List<MyCourseItemHttpObj> mData) {
        // Replaces the list with data supplied by the parent. The adapter is cleared and both page
        // counters go back to 1 before the new rows load.
        mAdapter.clear();
        PAGE_INDEX = 1;
        mEventHandler.PAGE_INDEX = 1;
        // PAGE_SIZE follows the group count, not the course count. For 3 groups of 2 courses, the
        // total of 6 is below 10, so PAGE_SIZE becomes 3 + 1 = 4. For 4 groups holding 12 courses,
        // it stays 4. mData must not be null, since getCourseSize walks it.
        if(getCourseSize(mData)<requestPageSize){
            mEventHandler.PAGE_SIZE = mData.size()+1;
        }else{
            mEventHandler.PAGE_SIZE = mData.size();
        }
        onDataLoaded(mData);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentCourse.onRegisterCallback(this, FragmentCourse.MYCOURSE_TYPE_NOTGO);
        if (refreshData_NotGo){
            // The student id is re-read from mConfig before the reload, so the request uses the
            // value stored there now.
            studentId = mConfig.getString("STUDENT_ID","");
            PAGE_INDEX = 1;
            MyCourseRequestNotGo();
            refreshData_NotGo = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentCourse.unRegisterCallback(FragmentCourse.MYCOURSE_TYPE_NOTGO);
        // Only a non-empty list is written, so when nothing was loaded the previous cache is kept.
        if(localDataList.size()>0){
            DBUtil.saveListByApi("getMyCourses_notGo", userId, localDataList);
        }
        mConfig.setString("BALANCE",balance);
        mConfig.setString("BALANCE_TIME",balance_time);
    }

    /**
     * Loads the cached first page for the current userId, passes it to onDataLoaded and returns it
     * to the caller.
     */
    private List<MyCourseItemHttpObj> getLocalList() {
        localDataList = DBUtil.getListByApi("getMyCourses_notGo", userId, MyCourseItemHttpObj.class);
        onDataLoaded(localDataList);
        return localDataList;
    }

    private void MyCourseRequestNotGo(){
        if (DeviceUtils.hasInternet(getActivity())) {
            ApiRequests.MyCourse(new ApiCallBack<MyCourseResponse>() {
                @Override
                public void onSuccess(MyCourseResponse responseInfo) {
                    if(responseInfo != null){
                        ApiError error = responseInfo.getError();
                        // On a non-zero error code, the list from the response is still handed to
                        // onDataLoaded. Balance, PAGE_SIZE and PAGE_INDEX are left unchanged in
                        // that case.
                        if (error.getErrCode() == 0) {
                            saveBalance(responseInfo);
                            List<MyCourseItemHttpObj> MyCourse = responseInfo.getObj().getList();
                            // Uses the same PAGE_SIZE rule as getData: the group count, plus one
                            // when the nested course total is below requestPageSize.
                            if(getCourseSize(MyCourse)<requestPageSize){
                                mEventHandler.PAGE_SIZE = MyCourse.size()+1;
                            }else{
                                mEventHandler.PAGE_SIZE = MyCourse.size();
                            }
                            // An empty page leaves PAGE_INDEX unchanged, so the next request asks
                            // for the same page again.
                            if(MyCourse.size()>0){
                                //数据库存储操作(第一次)
                                if(PAGE_INDEX == 1){
                                    mAdapter.clear();
                                    localDataList.clear();
                                    localDataList = responseInfo.getObj().getList();
                                }
                                PAGE_INDEX++;
                            }
                            onDataLoaded(MyCourse);
                        } else {
                            onDataLoaded(responseInfo.getObj().getList());
                        }
                    }
                }
                @Override
                public void onFailure(Exception e) {
                    // Null is passed so the base list receives no rows for this request, and the
                    // toast reports the failed connection.
                    onDataLoaded(null);
                    Toast.makeText(getActivity(),"网络连接失败",Toast.LENGTH_SHORT).show();
                }
            }, null, userId, studentId,centerId,"2","notGo",PAGE_INDEX,requestPageSize);
        }else{
            // Offline, only page 1 can be served, from the cache, and every later page gets null.
            if(PAGE_INDEX == 1){
                localDataList = getLocalList();
                if(localDataList!=null&&localDataList.size()>0){
                    onDataLoaded(localDataList);
                }else{
                    onDataLoaded(null);
                }
                // Parsing through Double and Long turns the stored strings back into numeric text,
                // so a stored "5" becomes "5.0". A non-numeric stored value throws
                // NumberFormatException.
                balance = String.valueOf(Double.valueOf(mConfig.getString("BALANCE","0.0")).doubleValue());
                balance_time = String.valueOf(Long.parseLong(mConfig.getString("BALANCE_TIME","0")));
                PAGE_INDEX++;
            }else{
                onDataLoaded(null);
            }
        }
    }

    /**
     * Counts the nested courses over all groups, so groups holding 3, 0 and 4 courses give 7. A
     * null list, or a group with a null inner list, throws.
     */
    private int getCourseSize(List<MyCourseItemHttpObj> mData) {
        int size=0;
        for(int i=0;i<mData.size();i++){
            size = size+mData.get(i).getList().size();
        }
        return size;
    }

    //recyclerView点击事件回调
    @Override
    public void OnItemClick(View view, int position, List<MyCourseItemHttpObj> data,int childPosition) {
        Intent mIntent = new Intent(getActivity(),CourseDetailsActivity.class);
        // position picks the group and childPosition picks the course inside it. Type and courseId
        // are both sent as strings.
        mIntent.putExtra("type",String.valueOf(data.get(position).getList().get(childPosition).getType()));
        mIntent.putExtra("courseId",String.valueOf(data.get(position).getList().get(childPosition).getCourseId()));
        startActivity(mIntent);
    }

    public void saveBalance(MyCourseResponse response) {
        balance = String.valueOf(response.getObj().getBalance());
        // A limit time of 0 keeps the previous balance_time, so an earlier non-zero value
        // survives.
        if(response.getObj().getLimit_time()!=0){
            balance_time =String.valueOf(response.getObj().getLimit_time());
        }
    }

    @Override
    public void getAppBarLayoutTop(int top,int index) {
        // Only index 0 is handled, matching the index this fragment registers under in onResume.
        if(index==0){
            appBarLayoutTop = top;
            // Pull-to-refresh is on only when the list is at its very top (first item visible with
            // top 0) and the app bar offset is 0. onScroll applies the same rule, so either event
            // can switch it.
            if(firstVisibleItem == 0 && oneTop == 0&&appBarLayoutTop == 0){
                FragmentCourse.mSwiperefreshlayout.setEnabled(true);
            }else{
                FragmentCourse.mSwiperefreshlayout.setEnabled(false);
            }
        }
    }
    @Override
    public void onScroll(RecyclerView recyclerView, int dx, int dy, BaseListViewBuilder viewBuilder) {
        if(mViewBuilder.mLayoutManager != null){
            // getChildAt(0) is the first attached row, so this needs at least one laid-out row.
            // The positions are stored so that getAppBarLayoutTop can apply the same rule when the
            // app bar moves.
            oneTop = recyclerView.getChildAt(0).getTop();
            firstVisibleItem = mViewBuilder.mLayoutManager.findFirstVisibleItemPosition();
            if(firstVisibleItem == 0 && oneTop == 0&&appBarLayoutTop == 0){
                FragmentCourse.mSwiperefreshlayout.setEnabled(true);
            }else{
                FragmentCourse.mSwiperefreshlayout.setEnabled(false);
            }
        }
    }
}
