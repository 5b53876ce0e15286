/*
 * Shows a paged list of the student's past courses, grouped by day, on top of BaseListFragment
 * with MyCourseAdapter. Rows come either from this fragment's own MyCourse requests or from
 * FragmentCourse, which pushes page 1 through getData once onResume has registered this fragment.
 * The own requests start in requestData, or in onResume after refreshData_Already is set. Each
 * load recomputes mEventHandler.PAGE_SIZE so the base list can tell when a page is the last one.
 * App bar offsets from FragmentCourse and list scrolls both feed setRefreshEnabled, which controls
 * the host's shared SwipeRefreshLayout.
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
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.response.MyCourseResponse;
import com.bravemex.qdingding.ui.activity.CourseDetailsActivity;
import com.bravemex.qdingding.ui.adapter.MyCourseAdapter;
import com.bravemex.qdingding.ui.fragment.FragmentCourse;
import com.bravemex.qdingding.ui.utils.GetVisibilityHeight;

import java.util.List;

import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;

/**
 * 我的课程---已上: the "went" course list of the current student, the second tab of
 * FragmentCourse (its pushes come through Data, its app bar offsets through AppBarLayoutTopAlready).
 */
public class Fragment_RBalready extends BaseListFragment<MyCourseItemHttpObj> implements FragmentCourse.Data, MyCourseAdapter.onClick, FragmentCourse.AppBarLayoutTopAlready, BaseListEventHandler.OnListScrollListener {

    /**
     * The next page to request. A push sets it to 2 or 1, and each non-empty reply advances it.
     */
    private int PAGE_INDEX = 1;
    /**
     * Set from outside (a new student chosen): the next onResume reloads page 1.
     */
    public static boolean refreshData_Already = false;
    private int requestPageSize = 10;
    /**
     * The latest app bar offset for this tab; 0 means the app bar is fully open.
     */
    private int appBarLayoutTop = 0;
    private int oneTop, firstVisibleItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on creation, so a flag left set earlier does not trigger the onResume reload for
        // a new instance.
        refreshData_Already = false;
    }

    @Override
    protected void OnViewCreated() {
        // Registers for app bar offsets here. The data callback is registered in onResume and
        // removed in onDestroy.
        FragmentCourse.registeredAppBaralready(this);
        mEventHandler.setOnListScrollListener(this);
        showLoading(GetVisibilityHeight.getFlHeightdpHeight(getActivity(), 244));
        mViewBuilder.mRecyclerview.setBackgroundColor(Color.parseColor("#f1f3f6"));
    }

    @Override
    public void requestData(boolean needRefresh) {
        if (needRefresh) {
            // The adapter is not cleared here: the reply clears it when PAGE_INDEX is 1.
            PAGE_INDEX = 1;
        }
        MyCourseRequestWent();
    }

    @Override
    protected BaseListAdapter<MyCourseItemHttpObj> getListAdapter() {
        return new MyCourseAdapter(getActivity(), this);
    }

    @Override
    protected ListSettings getBaseSettings() {
        ListSettings settings = new ListSettings();
        settings.setHeaderLayoutId(R.layout.item_line);
        settings.setBottomBgColor(Color.parseColor("#F1F3F6"));
        settings.setNoDataBottomHeight(GetVisibilityHeight.getFlHeightdpHeight(getActivity(), 370));
        settings.setCanRefresh(false);
        settings.setPageSize(requestPageSize);
        settings.setContentDividerColor(Color.parseColor("#f1f3f6"));
        settings.setContentDividerHeight(10);
        return settings;
    }

    @Override
    public void getData(List<MyCourseItemHttpObj> mData) {
        // Pushed data is page 1 and replaces the list.
        mAdapter.clear();
        // For example, a push of 3 day groups makes page 2 the next request, while an empty push
        // leaves it at 1.
        PAGE_INDEX = mData.size() > 0 ? 2 : 1;
        setPageSize(mData);
        onDataLoaded(mData);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers on every resume under MYCOURSE_TYPE_WENT, and onDestroy removes that
        // registration.
        FragmentCourse.onRegisterCallback(this, FragmentCourse.MYCOURSE_TYPE_WENT);
        if (refreshData_Already) {
            // Reads the newly chosen student before requesting. Because PAGE_INDEX is 1, the reply
            // clears the old rows.
            studentId = mConfig.getString("STUDENT_ID", "");
            PAGE_INDEX = 1;
            MyCourseRequestWent();
            // The flag is cleared right after the request starts, so one flag gives exactly one
            // reload.
            refreshData_Already = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentCourse.unRegisterCallback(FragmentCourse.MYCOURSE_TYPE_WENT);
    }

    private void MyCourseRequestWent() {
        ApiRequests.MyCourse(new ApiCallBack<MyCourseResponse>() {
            @Override
            public void onSuccess(MyCourseResponse responseInfo) {
                if (responseInfo != null) {
                    // The list is read before the error code is checked, and it is passed to
                    // onDataLoaded in both cases.
                    List<MyCourseItemHttpObj> MyCourse = responseInfo.getObj().getList();
                    if (responseInfo.getError().getErrCode() == 0) {
                        setPageSize(MyCourse);
                        // A page 1 reply replaces the rows, while later pages are added to them.
                        if (PAGE_INDEX == 1) {
                            mAdapter.clear();
                        }
                        // An empty page leaves PAGE_INDEX unchanged, so the next request asks for
                        // the same page again.
                        if (MyCourse.size() > 0) {
                            PAGE_INDEX++;
                        }
                    }
                    onDataLoaded(MyCourse);
                }
            }

            @Override
            public void onFailure(Exception e) {
                onDataLoaded(null);
                Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        }, null, userId, studentId, centerId, "2", "went", PAGE_INDEX, requestPageSize);
    }

    /**
     * Rows are day groups while a page holds requestPageSize courses, so the page counts as the
     * last one (PAGE_SIZE above the group count) when it holds fewer courses than that.
     */
    private void setPageSize(List<MyCourseItemHttpObj> mData) {
        int size = 0;
        for (int i = 0; i < mData.size(); i++) {
            size = size + mData.get(i).getList().size();
        }
        // With requestPageSize 10, 3 groups holding 4, 3 and 2 courses sum to 9, which is below
        // 10, so PAGE_SIZE becomes 4. Groups holding 10 courses in total give PAGE_SIZE 3, equal
        // to the group count.
        mEventHandler.PAGE_SIZE = size < requestPageSize ? mData.size() + 1 : mData.size();
    }

    @Override
    public void OnItemClick(View view, int position, List<MyCourseItemHttpObj> data, int childPosition) {
        Intent mIntent = new Intent(getActivity(), CourseDetailsActivity.class);
        // position picks the day group and childPosition picks the course within it; type and
        // courseId are sent as strings.
        mIntent.putExtra("type", String.valueOf(data.get(position).getList().get(childPosition).getType()));
        mIntent.putExtra("courseId", String.valueOf(data.get(position).getList().get(childPosition).getCourseId()));
        startActivity(mIntent);
    }

    @Override
    public void getAppBarLayoutTop(int top, int index) {
        // Offsets come for both tabs; index 1 is this one.
        if (index == 1) {
            appBarLayoutTop = top;
            setRefreshEnabled();
        }
    }

    @Override
    public void onScroll(RecyclerView recyclerView, int dx, int dy, BaseListViewBuilder viewBuilder) {
        // The scroll state is not read while the layout manager is not set.
        if (mViewBuilder.mLayoutManager != null) {
            oneTop = recyclerView.getChildAt(0).getTop();
            firstVisibleItem = mViewBuilder.mLayoutManager.findFirstVisibleItemPosition();
            setRefreshEnabled();
        }
    }

    /**
     * FragmentCourse's pull-to-refresh only at the very top of the list with the app bar open.
     */
    private void setRefreshEnabled() {
        // All three conditions must hold: item 0 is the first visible item, its top is flush at 0,
        // and the app bar is at offset 0. For example, an app bar offset of -40 disables refresh
        // even at the top of the list.
        FragmentCourse.mSwiperefreshlayout.setEnabled(firstVisibleItem == 0 && oneTop == 0 && appBarLayoutTop == 0);
    }
}
