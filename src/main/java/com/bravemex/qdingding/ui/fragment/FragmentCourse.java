/*
 * Hosts the "my course" screen. A radio group switches between two child tabs, not yet attended
 * and attended, through FragmentTabAdapter, and a cursor image slides under the selected tab.
 * App-bar collapse offsets are passed on to the listeners the children register. Pull-to-refresh
 * requests the course list and reloads the image carousel. Children register static Data callbacks
 * through onRegisterCallback, which also sets courseType. A refresh maps courseType to a
 * courseState, calls ApiRequests.MyCourse, and hands the list to the callback for that type. Much
 * of the state is static, so it is shared by every instance of this fragment.
 */
package com.bravemex.qdingding.ui.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.ui.BaseFragment;
import com.bravemex.qdingding.http.entity.MyCourseItemHttpObj;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.response.MyCourseResponse;
import com.bravemex.qdingding.ui.activity.CourseActivity;
import com.bravemex.qdingding.ui.adapter.FragmentTabAdapter;
import com.bravemex.qdingding.ui.fragment.mycourse.Fragment_RBalready;
import com.bravemex.qdingding.ui.fragment.mycourse.Fragment_RBnot;
import com.bravemex.qdingding.ui.widget.PublicShufflingImages;

import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;

/**
 * Fragment "我的课程---未上... "
 */
public class FragmentCourse extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,AppBarLayout.OnOffsetChangedListener,View.OnClickListener {
    public static final int MYCOURSE_TYPE_NOTGO = 0;
    public static final int MYCOURSE_TYPE_WENT = 1;
    public static final int STATE_NONE = 0;
    public static final int STATE_REFRESH = 1;
    private Toolbar mToolbar;
    private RadioGroup radioGroup;
    private View view;
    private List<Fragment> list = new ArrayList<>();
    /**
     * Static slots, one per tab; each registration replaces the previous listener.
     */
    private static AppBarLayoutTopNot appBarLayoutTopNot;
    private static AppBarLayoutTopAlready appBarLayoutTopAlready;
    /**
     * 动画图片
     */
    private ImageView cursor = null;
    /**
     * 图片宽度
     */
    private static int lineWidth = 0;
    /**
     * 动画图片偏移量
     */
    private static int offset = 0;
    /**
     * 刷新状态
     */
    public static SwipeRefreshLayout mSwiperefreshlayout;
    public int mState = STATE_NONE;
    private List<MyCourseItemHttpObj> data = new ArrayList<>();
    /**
     * PAGE_INDEX and PAGE_SIZE are never changed in this class, so every request asks for page 1
     * with 10 items.
     */
    private int PAGE_INDEX = 1;
    private int PAGE_SIZE = 10;
    private FragmentTabAdapter tabAdapter = null;
    private TextView mBtnPreorder;
    /**
     * Set by the last child that registered; it picks both the courseState sent and the callback
     * that receives the list.
     */
    private static int courseType = MYCOURSE_TYPE_NOTGO;
    private static Data mDataNot;
    private static Data mDataAlready;
    private String courseState;
    private int courseIndex=0;
    private PublicShufflingImages publicShufflingImages=null;
    private LinearLayout layout_shuffling;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated once here, so later onCreateView calls return the same tree.
        // initCursor has to run before setCursor can animate it.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_fragment_class1, null);
        initCursor();
        init();
        initRefresh();
        ShufflingResponse();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view may still be attached to an earlier container. Returning it while it still
        // has a parent makes Android throw IllegalStateException, so it is detached first.
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        setCursor(0);
        return view;
    }

    /**
     * 设置动画
     *
     * @param index 索引位置
     */
    private void setCursor(int index) {
        // With a 1080 px screen and a 100 px line, offset is (540 - 100) / 2 = 220 and one is 540.
        // Index 1 therefore moves the cursor exactly half a screen.
        int one = offset * 2 + lineWidth;// 两个相邻页面的偏移量
        Animation animation = new TranslateAnimation(0, one * index, 0, 0);
        // Keeps the cursor at its end position instead of snapping back after the animation.
        animation.setFillAfter(true);
        cursor.startAnimation(animation);
    }

    /**
     * 初始化动画
     */
    private void initCursor() {
        cursor = (ImageView) view.findViewById(R.id.cursor);
        lineWidth = BitmapFactory.decodeResource(getResources(), R.drawable.line_icon).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;// 获取分辨率宽度
        Matrix matrix = new Matrix();
        // Centers the line inside its half-screen tab.
        offset = (int) (((screenWidth / 2.0f) - lineWidth) / 2.0f);
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);

        AppBarLayout appbar = (AppBarLayout) view.findViewById(R.id.appbar);
        appbar.addOnOffsetChangedListener(this);
    }

    /**
     * 初始化
     */
    private void init() {
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        list = new ArrayList<>();
        Fragment_RBnot fmnot = new Fragment_RBnot();
        Fragment_RBalready fmalready = new Fragment_RBalready();
        list.add(fmnot);
        list.add(fmalready);
        // 绑定Fragment
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getActivity(), list, R.id.id_framelayout,radioGroup,0 );
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                setCursor(index);
                // The chosen index is remembered so that onResume and the app-bar relay use the
                // tab that is currently visible.
                courseIndex=index;
            }
        });
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar2);
        mBtnPreorder = (Button) mToolbar.findViewById(R.id.yuyue);
        mBtnPreorder.setOnClickListener(this);
    }

    /**
     * 监听 CollapsingToolbarLayout状态
     * @param appBarLayout
     * @param verticalOffset 偏移量
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Both tabs get the same offset together with the current tab index, so each child can
        // tell whether it is the one on screen.
        if (appBarLayoutTopNot!=null)
        appBarLayoutTopNot.getAppBarLayoutTop(verticalOffset,courseIndex);
        if (appBarLayoutTopAlready!=null)
        appBarLayoutTopAlready.getAppBarLayoutTop(verticalOffset,courseIndex);
    }
    public interface AppBarLayoutTopNot {
        void getAppBarLayoutTop(int verticalOffset,int index);
    }
    public interface AppBarLayoutTopAlready {
        void getAppBarLayoutTop(int verticalOffset,int index);
    }
    public static void registeredAppBarnot(AppBarLayoutTopNot appBarLayout) {
        appBarLayoutTopNot = appBarLayout;
    }
    public static void registeredAppBaralready(AppBarLayoutTopAlready appBarLayout) {
        appBarLayoutTopAlready = appBarLayout;
    }
    @Override
    public void onClick(View v) {
        if (v==mBtnPreorder) {//选课预约
            startActivity(new Intent(getActivity(), CourseActivity.class));
        }
    }

    /**
     * 刷新监听
     */
    @Override
    public void onRefresh() {
        // Blocks overlapping refreshes. mState returns to STATE_NONE only in
        // setRefreshStateFinished, after a success or a failure.
        if (mState != STATE_REFRESH) {
        // The loading state also disables the swipe layout, so no second pull can start until it
        // is re-enabled.
        setRefreshStateLoading();
            mState = STATE_REFRESH;
            getType(courseType);
            // Reloads the carousel with the same arguments as the first load in ShufflingResponse.
            publicShufflingImages.ShufflingResponse(userId,centerId,studentId,"5");
        }
    }

    /**
     * 设置刷新控件样式
     */
    private void initRefresh() {
        mSwiperefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        mSwiperefreshlayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        mSwiperefreshlayout.setOnRefreshListener(this);
    }

    /**
     * 设置刷新加载中状态
     */
    private void setRefreshStateLoading() {
        if (mSwiperefreshlayout != null) {
            mSwiperefreshlayout.setRefreshing(true);
            mSwiperefreshlayout.setEnabled(false);
        }
    }

    /**
     * 设置刷新完成状态
     */
    protected void setRefreshStateFinished() {
        if (mSwiperefreshlayout != null) {
            mSwiperefreshlayout.setRefreshing(false);
            mSwiperefreshlayout.setEnabled(true);
        }
        // Reset on every reply, so onRefresh accepts the next pull.
        mState = STATE_NONE;
    }

    /**
     * Listener
     */
    public interface Data {
        void getData(List<MyCourseItemHttpObj> data);
    }

    /**
     * 提供注册接口，接收请求数据
     *
     * @param type
     */
    public static void onRegisterCallback(Data callback, int type) {
        if (type == MYCOURSE_TYPE_NOTGO) {
            mDataNot = callback;
        } else {
            mDataAlready = callback;
        }
        courseType = type;
    }

    /**
     * 解除注册监听
     *
     * @param type
     */
    public static void unRegisterCallback(int type) {
        if (type == MYCOURSE_TYPE_NOTGO) {
            mDataNot = null;
        } else {
            mDataAlready = null;
        }
    }

    /**
     * 获得我的课程数据
     *
     * @return 数据 List<MyCourseItemHttpObj>
     */
    private List<MyCourseItemHttpObj> MyCourseRequest() {

        // Re-reads the student ID from preferences, so a student switched elsewhere is used from
        // this request on.
        if (!studentId.equals(mConfig.getString("STUDENT_ID",""))) {
            studentId = mConfig.getString("STUDENT_ID","");
        }
        ApiRequests.MyCourse(new ApiCallBack<MyCourseResponse>() {
            @Override
            public void onSuccess(MyCourseResponse responseInfo) {
                if (responseInfo != null) {
                    ApiError error = responseInfo.getError();
                    // Only error code 0 delivers data; every other code passes nothing to the
                    // children, but the refresh still finishes below.
                    switch (error.getErrCode()) {
                        case 0:// 成功
                            data = responseInfo.getObj().getList();
                            // The list goes to the callback matching courseType as it is when the
                            // reply arrives.
                            if (courseType == MYCOURSE_TYPE_NOTGO) {
                                mDataNot.getData(data);
                            } else {
                                mDataAlready.getData(data);
                            }
                            break;
                        case -1:
                            break;
                        default:
                            break;
                    }
                }
                setRefreshStateFinished();
            }

            @Override
            public void onFailure(Exception e) {
                // A reply that comes after the user left finds the fragment detached, with no
                // activity to show a toast in.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
                }
                setRefreshStateFinished();
            }
        }, null, userId, studentId, centerId, "2",courseState, PAGE_INDEX, PAGE_SIZE);
        return data;
    }

    /**
     * 据类型获取数据
     *
     * @param type 0：未上     1：已上
     */
    private void getType(int type) {
        // Any other type leaves courseState unchanged from the previous request.
        switch (type) {
            case MYCOURSE_TYPE_NOTGO:
                courseState ="notGo";
                break;
            case MYCOURSE_TYPE_WENT:
                courseState = "went";
                break;
        }

        MyCourseRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared static type, so a new instance fetches not-yet-attended courses unless
        // a child registers another type.
        courseType = MYCOURSE_TYPE_NOTGO;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the cursor back under the remembered tab, because onCreateView always resets it to
        // index 0.
        setCursor(courseIndex);
    }

    /**
     * 轮播
     */
    private void ShufflingResponse(){
        layout_shuffling = (LinearLayout) view.findViewById(R.id.layout_shuffling);
        publicShufflingImages=new PublicShufflingImages(getActivity());
        // The first carousel load uses the IDs held when the fragment is created; the carousel
        // view is then added to the layout.
        publicShufflingImages.ShufflingResponse(userId,centerId,studentId,"5");
        layout_shuffling.addView(publicShufflingImages);
    }
}
