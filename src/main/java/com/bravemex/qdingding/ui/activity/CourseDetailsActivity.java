/*
 * Shows one course's details as a list header above a paged list of its comments. A full load is a
 * chain of callbacks: RequestDetails fetches the course, and on success getCommentsHeadImg fetches
 * header images. That success then loads a comment page and binds the header. Non-refresh requests
 * from the base list only fetch the next comment page, using PAGE_INDEX. Activity results, a
 * cancelled reservation and the retry view all restart the chain at page 1. On leaving, result 200
 * reports to the caller that data changed.
 */
package com.bravemex.qdingding.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.ui.BaseListActivity;
import com.bravemex.qdingding.app.base.ui.ListSettings;
import com.bravemex.qdingding.http.entity.CourseCommentsHttpObj;
import com.bravemex.qdingding.http.entity.CourseDetailsHeadHttpObj;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.request.CommonRequests;
import com.bravemex.qdingding.http.response.CommentHeadImgResponse;
import com.bravemex.qdingding.http.response.CourseCommentsResponse;
import com.bravemex.qdingding.http.response.CourseDetailsResponse;
import com.bravemex.qdingding.ui.adapter.CourseDetailsAdapter;
import com.bravemex.qdingding.ui.bindingdata.CourseDetailsHeadinitData;
import com.bravemex.qdingding.ui.fragment.FragmentHome;

import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;

/*
 * 课程详情
 */
public class CourseDetailsActivity extends
        BaseListActivity<CourseCommentsHttpObj> implements View.OnClickListener, CourseDetailsHeadinitData.Cancel {
    private CourseCommentsResponse response;
    private String type, courseId;
    private CourseDetailsHeadinitData headData;
    private CourseDetailsHeadHttpObj obj;
    /**
     * 1-based page number sent with each comment request. Every full reload resets it to 1.
     */
    private int PAGE_INDEX = 1;
    private int PAGE_SIZE = 10;
    private List<String> headImaList = new ArrayList<>();
    private boolean isRefresh = false;//默认不刷新
    /**
     * Static, so it is shared by all instances. onDestroy resets it to false.
     */
    public static boolean coupon = false;//是否有代金券
    /**
     * 0 means there is nothing to report back. Any other value comes from a result extra and is
     * returned to the caller when leaving.
     */
    public int courseSelectionState=0;//判断是否预约选课

    @Override
    protected void OnViewCreated() {
        toolbarLeft.setImageResource(R.drawable.left_icon);
        layoutLeft.setOnClickListener(this);
        showLoading();
        // Tapping the empty or no-network view retries the whole load chain from page 1.
        emptyLayout.setOnClickListener(this);
    }

    @Override
    public void requestData(boolean refresh) {
        // Intent extras are re-read on every call so type and courseId are set before any request
        // uses them.
        getIntentInfo();
        if (refresh) {
            PAGE_INDEX = 1;
            // A refresh clears the list and restarts from the details request. Otherwise only the
            // next page of comments is fetched.
            mAdapter.clear();
            RequestDetails();
        } else {
            CourseComments();
        }
    }

    @Override
    protected BaseListAdapter<CourseCommentsHttpObj> getListAdapter() {
        return new CourseDetailsAdapter(this);
    }

    @Override
    protected ListSettings getBaseSettings() {

        ListSettings settings = new ListSettings();
        settings.setHeaderLayoutId(R.layout.activity_coursedetails_head);
        settings.setContentDividerHeight(1);
        settings.setContentDividerColor(Color.parseColor("#b3b3b3"));
        settings.setRlNodataMaskBackColor(Color.parseColor("#ffffff"));
        // The base list's page size matches the size sent to the server, 10.
        settings.setPageSize(PAGE_SIZE);
        settings.setIsNoDataShowHeader(true);
        return settings;
    }

    @Override
    public void onClick(View v) {
        if (v == layoutLeft) {
            // Result 200 is set first. pushCourseSelectionState then replaces it with an intent
            // carrying the state when one was received, so that extra is what the caller gets.
            if (isRefresh) {
                Intent intent = new Intent();
                setResult(200, intent);
            }
            pushCourseSelectionState();
            finish();
        } else if (v == emptyLayout) {
            PAGE_INDEX = 1;
            showLoading();
            RequestDetails();
        }
    }

    /**
     * 课程详情
     */
    public void RequestDetails() {
        ApiRequests.CourseDetails(new ApiCallBack<CourseDetailsResponse>() {
            @Override
            public void onSuccess(
                    CourseDetailsResponse responseInfo) {
                // A null response or a non-zero error code stops the chain here: no header, no
                // comments and no error display.
                if (null != responseInfo) {
                    ApiError error = responseInfo.getError();
                    if (error.getErrCode() == 0) {
                        obj = responseInfo.getObj();
                        // 设置标题
                        toolbarTitle.setText(obj.getCourseLevel()+obj.getSerial() + " " + obj.getTheme());
                        getCommentsHeadImg();
                        hideEmptyLayout();//成功 看到listview 隐藏
                    }
                }

            }

            @Override
            public void onFailure(Exception e) {
                showNoNetWork();
                Toast.makeText(CourseDetailsActivity.this,
                        getString(R.string.network_fails), Toast.LENGTH_SHORT)
                        .show();
            }
        }, null, userId, studentId, centerId, type, courseId);
    }

    /**
     * 课程详情 headImage
     */
    private void getCommentsHeadImg() {
        CommonRequests.getCommentHeadImg(new ApiCallBack<CommentHeadImgResponse>() {
            @Override
            public void onSuccess(CommentHeadImgResponse responseInfo) {
                if (null != responseInfo) {
                    ApiError error = responseInfo.getError();
                    if (error.getErrCode() == 0) {
                        // A null payload leaves headImaList at its earlier value, which starts as
                        // an empty list.
                        if (responseInfo.getObj() != null) {
                            headImaList = responseInfo.getObj().getImageList();
                        }
                        // The first comment page is requested before the header is bound. Both
                        // depend on obj from the details call having arrived first.
                        CourseComments();
                        setHeadViewData(obj, headImaList);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                showNoNetWork();
                Toast.makeText(CourseDetailsActivity.this,
                        getString(R.string.network_fails), Toast.LENGTH_SHORT)
                        .show();
            }
        }, courseId, type);
    }

    /**
     * 课程评论
     */
    private void CourseComments() {
        ApiRequests.CourseComments(new ApiCallBack<CourseCommentsResponse>() {
            @Override
            public void onSuccess(
                    CourseCommentsResponse responseInfo) {
                if (null != responseInfo) {
                    ApiError error = responseInfo.getError();
                    if (error.getErrCode() == 0) {
                        // PAGE_INDEX only advances when the page has items, so an empty page is
                        // requested again next time. Errors and failures pass null to the base
                        // list instead.
                        onDataLoaded(responseInfo.getList());
                        if (responseInfo.getList().size() > 0) {
                            PAGE_INDEX++;
                        }
                        return;
                    }
                }
                onDataLoaded(null);
            }

            @Override
            public void onFailure(Exception e) {
                onDataLoaded(null);
                Toast.makeText(CourseDetailsActivity.this,
                        getString(R.string.network_fails), Toast.LENGTH_SHORT)
                        .show();
            }
        }, userId, courseId, type, PAGE_INDEX, PAGE_SIZE);
    }

    /**
     * 设置headView数据
     *
     */
    private void setHeadViewData(CourseDetailsHeadHttpObj obj, List<String> headImaList) {
        // A new header binder is built on every full load, with this activity as its Cancel
        // listener.
        headData = new CourseDetailsHeadinitData(mViewBuilder.mHeaderView, this, obj, this, headImaList);
        headData.setHeadData();
    }

    /**
     * 获取传给过来的数据
     */
    private void getIntentInfo() {
        // Exceptions are swallowed, so type and courseId keep their earlier values if reading
        // fails.
        try {
            type = getIntent().getStringExtra("type");
            courseId = getIntent().getStringExtra("courseId");
        } catch (Exception e) { // 捕获空指针异常
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on requestCode, not resultCode, and requires a non-null data intent. Code 300
        // follows a posted comment, and 200 follows a course selection.
        if (data != null && requestCode == 300) {//评论成功，刷新
            PAGE_INDEX = 1;
            mAdapter.clear();
            RequestDetails();
        }
        if (data != null && requestCode == 200) {//yes 选课，刷新课程列表
            PAGE_INDEX = 1;
            getIntentInfo();
            mAdapter.clear();
            RequestDetails();
            // Also marks this screen and FragmentHome's static flag as changed, and keeps the
            // returned selection state for pushCourseSelectionState.
            isRefresh = true;
            FragmentHome.isUpdataContent = true;
            courseSelectionState=data.getIntExtra("courseSelectionState",0);
        }
    }

    // 刷新数据
    @Override
    public void cancelReservation(boolean cancelled) {
        // A cancelled reservation triggers the same full reload and change flags as a course
        // selection.
        if (cancelled) {
            PAGE_INDEX = 1;
            mAdapter.clear();
            RequestDetails();
            isRefresh = true;
            FragmentHome.isUpdataContent = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does the same as the toolbar button. finish() runs before super.onKeyDown, which
        // still receives the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isRefresh) {
                Intent intent = new Intent();
                setResult(200, intent);
            }
            pushCourseSelectionState();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void pushCourseSelectionState(){
        if (courseSelectionState!=0){
            Intent intent = new Intent();
            intent.putExtra("courseSelectionState",courseSelectionState);
            setResult(200, intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared static flag so the next instance starts without a coupon, and detaches
        // the header's cancel listener.
        coupon = false;
        if (headData != null) {
            headData.unRegisCancel();
        }
    }


}
