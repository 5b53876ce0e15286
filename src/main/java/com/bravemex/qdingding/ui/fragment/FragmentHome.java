/*
 * Runs the home screen, a pull-to-refresh list of activities under a header that holds an image
 * banner, a rotating news title, menu icons, hot courses, hot comments and parent-child centers.
 * OnViewCreated binds the header views, starts the activity, icon and big-image requests, and
 * restores cached sections when there is no network, while requestData reloads the sections on
 * each pull and resets the page counters when a refresh is asked for. The home-content reply,
 * success or failure, goes on to request the banner, and the comment count and hot comments share
 * state so whichever reply arrives later binds the comments. onDestroy writes the loaded sections
 * to DBUtil under keys per userId, and getlocal reads the same keys back. Header and menu taps are
 * resolved to web pages through the icon list, with some of them requiring login first.
 */
package com.bravemex.qdingding.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.ui.BaseListFragment;
import com.bravemex.qdingding.app.base.ui.ListSettings;
import com.bravemex.qdingding.http.LoaderImage;
import com.bravemex.qdingding.http.entity.ActivityListHttpObj;
import com.bravemex.qdingding.http.entity.ArticlesListHttpObj;
import com.bravemex.qdingding.http.entity.CenterListHttpObj;
import com.bravemex.qdingding.http.entity.CourseCommentsHttpObj;
import com.bravemex.qdingding.http.entity.HomeCourseCommentCountObj;
import com.bravemex.qdingding.http.entity.PageBigHttpObj;
import com.bravemex.qdingding.http.entity.PageIconsHttpObj;
import com.bravemex.qdingding.http.entity.ShufflingHttpObj;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.request.CommonRequests;
import com.bravemex.qdingding.http.response.ActivityCollectionResponse;
import com.bravemex.qdingding.http.response.ActivityListResponse;
import com.bravemex.qdingding.http.response.ArticlesListResponse;
import com.bravemex.qdingding.http.response.CancelCollectionResponse;
import com.bravemex.qdingding.http.response.CenterListResponse;
import com.bravemex.qdingding.http.response.CourseCommentsResponse;
import com.bravemex.qdingding.http.response.FragmentHomeResponse;
import com.bravemex.qdingding.http.response.GetPageBigResponse;
import com.bravemex.qdingding.http.response.HomeCourseCommentCountResponse;
import com.bravemex.qdingding.http.response.PageIconsResponse;
import com.bravemex.qdingding.http.response.ShufflingResponse;
import com.bravemex.qdingding.ui.activity.ActivitiDetailWebViewActivity;
import com.bravemex.qdingding.ui.activity.ActivityHotComments;
import com.bravemex.qdingding.ui.activity.ActivityParentsGuide;
import com.bravemex.qdingding.ui.activity.CourseActivity;
import com.bravemex.qdingding.ui.activity.CourseDetailsActivity;
import com.bravemex.qdingding.ui.activity.CoursePhotoActivity;
import com.bravemex.qdingding.ui.activity.LoginActivity;
import com.bravemex.qdingding.ui.activity.MainActivity;
import com.bravemex.qdingding.ui.activity.WebViewActivity;
import com.bravemex.qdingding.ui.adapter.FragmentHomeAdapter;
import com.bravemex.qdingding.ui.adapter.HomeShufflingAdapter;
import com.bravemex.qdingding.ui.bindingdata.OnBingHomeCourse;
import com.bravemex.qdingding.ui.bindingdata.OnBingHomeHotComments;
import com.bravemex.qdingding.ui.bindingdata.OnBingParentChildCenter;
import com.bravemex.qdingding.ui.widget.BadgeView;
import com.bravemex.qdingding.utils.db.DBUtil;

import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.NetUtil;

/**
 * 首界面
 */

public class FragmentHome extends BaseListFragment<ActivityListHttpObj> implements View.OnClickListener,
        OnBingHomeCourse.OnItemClick,
        OnBingHomeHotComments.HotCommentsItemOnClick,
        FragmentHomeAdapter.OnClicks,
        OnBingParentChildCenter.OnItemClick {

    /**
     * Public static flag read in onResume: when it is true the home content is requested again and
     * the flag is set back to false, so each setting of it causes one reload.
     */
    public static boolean isUpdataContent = false;
    /**
     * Static, so one listener is shared by every instance of this fragment; getPageBigList hands
     * it the title image whenever one is registered.
     */
    private static onBindTitleImg mOnBindTitleImg;
    /**
     * Set to the URL of the first icon each time the icon list loads; stays empty until then.
     */
    public static String freeAuditionUrl = "";
    private ImageView img_family_teach;
    private TextView radio;
    /**
     * Banner paging and auto-turning come from the ConvenientBanner library.
     */
    public ConvenientBanner convenientBanner;// 顶部广告栏控件.
    /**
     * The three banner lists are parallel: entry i of each describes the same slide (image URL,
     * caption, link).
     */
    private List<String> shufflingList = new ArrayList<>();
    private List<String> describeList = new ArrayList<>();// 滚动图片的描述集合
    private List<String> webUrlList = new ArrayList<>();// 滚动图片的连接url

    /**
     * Sent with the center request and raised by one after a non-empty page; a refreshing
     * requestData resets it to 1.
     */
    private int CENTER_PAGE_INDEX = 1;// 亲子中心当前页
    /**
     * Sent with the activity request and raised by one after a non-empty page; a refreshing
     * requestData resets it to 1.
     */
    private int ACTIVITY_PAGE_INDEX = 1;// 亲子活动当前页
    /**
     * Only checked in GetHotComments to decide whether the kept list is replaced; the hot-comment
     * request itself always sends page 1, size 1.
     */
    private int COMMTENT_PAGE_INDEX = 1;// 热评当前页
    /**
     * Used both as the list's page size in getBaseSettings and as the size of each activity
     * request.
     */
    private int PAGE_SIZE = 10;// 每页数量

    /**
     * Last page-1 hot comments, rebound when the comment count arrives and cached on destroy.
     */
    private List<CourseCommentsHttpObj> HotComments = new ArrayList<>();
    /**
     * Last good home-content reply, cached on destroy and restored offline.
     */
    private FragmentHomeResponse homeContent = null;

    private View mHeaderView;
    /**
     * Raw banner items; onDestroy caches them so getlocal can rebuild the three banner lists.
     */
    private List<ShufflingHttpObj> Shuffling = new ArrayList<>();
    private List<CenterListHttpObj> centerList = new ArrayList<>();
    private List<ActivityListHttpObj> activityList = new ArrayList<>();
    /**
     * Played on the news title: out first, then in 800 ms later through animIn.
     */
    private Animation anim_in, anim_out;
    /**
     * Index into radioList of the title currently shown; the ticker advances it and wraps to 0.
     */
    private int radio_position = 0;
    /**
     * True until the first successful center reply, which alone decides between the base
     * fragment's empty layout and the content.
     */
    private boolean isFirstRefresh = true;
    /**
     * Ticker handler; replaced each time a new article list arrives, and its pending ticks are
     * removed first.
     */
    private Handler handler;
    private List<ArticlesListHttpObj> radioList = new ArrayList<>();
    /**
     * Null until the icon request succeeds; while null, getIconUrl returns null and a menu tap
     * only shows a toast.
     */
    private List<PageIconsHttpObj> mPageIconsHttpObj = null;
    /**
     * Big-image reply; its hot-comment image is copied into mHotCommentImg for binding the
     * comments.
     */
    private PageBigHttpObj mPageImagesHttpObj = null;
    private String mHotCommentImg;
    /**
     * Comment counts passed to the hot-comment binder; may still be null when comments are first
     * bound.
     */
    private HomeCourseCommentCountObj homeCourseCommentCountObj;
    private LinearLayout menu_1, menu_2, menu_3, menu_4, menu_5, menu_6, menu_7, menu_8,
            ll_free_audition, ll_parents_guide, ll_class_photo_album;
    private ImageView image_questions, image_tellstory, image_littlegame;
    private FragmentHomeAdapter homeAdapter;
    private RelativeLayout layout_radio;

    @Override
    protected void OnViewCreated() {
        // Must be taken first: every view lookup in initviews and initViewMenu goes through the
        // header view.
        mHeaderView = mViewBuilder.mHeaderView;
        initviews();
        initViewMenu();
        getActivityList();// 获取最新活动列表
        getPageIconsList();
        getPageBigList();
        // Runs after the network requests are started, but only does anything when there is no
        // network at all.
        getlocal();// 从本地拿去数据、
    }

    /**
     * Stops a refresh indicator that is still spinning when the screen is left, so it is not shown
     * frozen on return.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mViewBuilder.mSwiperefreshlayout != null && mViewBuilder.mSwiperefreshlayout.isRefreshing()) {
            mViewBuilder.mSwiperefreshlayout.setRefreshing(false);
            mViewBuilder.mSwiperefreshlayout.destroyDrawingCache();
            mViewBuilder.mSwiperefreshlayout.clearAnimation();
        }
    }

    /**
     * A refresh clears the banner lists and page counters, then loads home content (which chains
     * to the banner) and news; every call, refresh or not, loads the comment count, hot comments,
     * centers and activities.
     */
    @Override
    public void requestData(boolean needRefresh) {

        if (needRefresh) {// 如果是刷新从新调用接口拿去数据
            // New lists are made here, and ShufflingResponse clears all three again before filling
            // them, so a refreshed banner never keeps old slides.
            shufflingList = new ArrayList<>();
            describeList = new ArrayList<>();
            COMMTENT_PAGE_INDEX = 1;
            CENTER_PAGE_INDEX = 1;
            ACTIVITY_PAGE_INDEX = 1;
            GetHomeContent();
            getRecommendArticle();
        }

        // The count is asked for just before the comments so both are usually present when the
        // comments are bound.
        getHomeCourseCommentCount();
        GetHotComments();
        getCenterList();
        getActivityList();// 获取最新活动列表

    }

    /**
     * The adapter is kept in a field because onActivityResult and the collection callbacks edit
     * its data and refresh it.
     */
    @Override
    public BaseListAdapter<ActivityListHttpObj> getListAdapter() {
        homeAdapter = new FragmentHomeAdapter(getActivity(), this, MEMBERS);
        return homeAdapter;
    }

    /**
     * The header stays visible when there are no activities, and loading more is off, so the list
     * shows what each activity reply delivers.
     */
    @Override
    protected ListSettings getBaseSettings() {
        ListSettings settings = new ListSettings();
        settings.setHeaderLayoutId(R.layout.fragment_home_head);
        settings.setPageSize(PAGE_SIZE);
        settings.setIsNoDataShowHeader(true);
        settings.setContentDividerHeight(6);
        settings.setCanLoadMore(false);
        settings.setContentDividerColor(Color.parseColor("#F1F3F6"));
        return settings;
    }

    /**
     * Finds the banner, ticker and shortcut views in the header and routes their taps to onClick.
     */
    private void initviews() {
        convenientBanner = (ConvenientBanner) mHeaderView.findViewById(R.id.convenientBanner);
        anim_out = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_text_out);
        anim_in = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_text_in);
        radio = (TextView) mHeaderView.findViewById(R.id.radio);

        layout_radio = (RelativeLayout) mHeaderView.findViewById(R.id.layout_radio);
        layout_radio.setOnClickListener(this);
        ll_free_audition = (LinearLayout) mHeaderView.findViewById(R.id.ll_free_audition);
        ll_free_audition.setOnClickListener(this);
        ll_parents_guide = (LinearLayout) mHeaderView.findViewById(R.id.ll_parents_guide);
        ll_parents_guide.setOnClickListener(this);
        ll_class_photo_album = (LinearLayout) mHeaderView.findViewById(R.id.ll_class_photo_album);
        ll_class_photo_album.setOnClickListener(this);
        img_family_teach = (ImageView) mHeaderView.findViewById(R.id.img_family_teach);
        img_family_teach.setOnClickListener(this);
    }

    /**
     * 轮播图
     */
    private void initShuffling(List<String> images, final List<String> brief, final List<String> webUrlList) {
        convenientBanner.setPages(new CBViewHolderCreator<HomeShufflingAdapter>() {// 处理滚动图片的描述问题
                    @Override
                    public HomeShufflingAdapter createHolder() {
                        return new HomeShufflingAdapter(brief, webUrlList);
                    }
                }, images)
                .setPageIndicator(new int[]{R.drawable.pageno, R.drawable.pageis})// 设置两个点作为指示位置
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);// 水平居中

        convenientBanner.startTurning(3000);
    }

    /**
     * Binds the eight menu entries and three image shortcuts; every tap is handled in onClick by
     * view id.
     */
    private void initViewMenu() {
        menu_1 = (LinearLayout) mHeaderView.findViewById(R.id.menu_01);
        menu_1.setOnClickListener(this);
        menu_2 = (LinearLayout) mHeaderView.findViewById(R.id.menu_02);
        menu_2.setOnClickListener(this);
        menu_3 = (LinearLayout) mHeaderView.findViewById(R.id.menu_03);
        menu_3.setOnClickListener(this);
        menu_4 = (LinearLayout) mHeaderView.findViewById(R.id.menu_04);
        menu_4.setOnClickListener(this);
        menu_5 = (LinearLayout) mHeaderView.findViewById(R.id.menu_05);
        menu_5.setOnClickListener(this);
        menu_6 = (LinearLayout) mHeaderView.findViewById(R.id.menu_06);
        menu_6.setOnClickListener(this);
        menu_7 = (LinearLayout) mHeaderView.findViewById(R.id.menu_07);
        menu_7.setOnClickListener(this);
        menu_8 = (LinearLayout) mHeaderView.findViewById(R.id.menu_08);
        menu_8.setOnClickListener(this);

        image_questions = (ImageView) mHeaderView.findViewById(R.id.image_questions);
        image_questions.setOnClickListener(this);
        image_tellstory = (ImageView) mHeaderView.findViewById(R.id.image_tellstory);
        image_tellstory.setOnClickListener(this);
        image_littlegame = (ImageView) mHeaderView.findViewById(R.id.image_littlegame);
        image_littlegame.setOnClickListener(this);
    }

    /**
     * Maps each tapped view to a web page by icon id through jumpWeb, to another screen, or to a
     * tab of MainActivity; for example a tap on menu_07 calls jumpWeb(3), which opens the page of
     * the icon whose id is 3.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Guarded by login: a user who is not logged in gets a toast and the login screen
            // instead of icon 4.
            case R.id.img_family_teach://亲子学院
                if (!IS_LOGIN_SUCCESS) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    jumpWeb(4);
                }
                break;
            case R.id.ll_free_audition://免费试听
                jumpWeb(1);
                break;
            case R.id.layout_radio://新闻资讯
                jumpWeb(2);
                break;
            case R.id.ll_parents_guide:
                startActivity(new Intent(getActivity(), ActivityParentsGuide.class));
                break;
            case R.id.ll_class_photo_album://班级相册
                startActivity(new Intent(getActivity(), CoursePhotoActivity.class));
                break;

            // Icon ids 1 and 2 are reachable from two entries each, so those pairs open the same
            // page.
            case R.id.menu_01://专属定制
                jumpWeb(8);
                break;
            case R.id.menu_02://幼儿园课堂
                startActivity(new Intent(getActivity(), CourseActivity.class));
                break;
            case R.id.menu_03://必备装备
                ((MainActivity) getActivity()).setSelectedPager(2);
                break;
            case R.id.menu_04://免费视听
                jumpWeb(1);
                break;
            case R.id.menu_05://体育精彩活动
                jumpWeb(2);
                break;
            case R.id.menu_06://幼儿园随手拍
                ((MainActivity) getActivity()).setSelectedPager(1);
                break;
            case R.id.menu_07://早教法
                jumpWeb(3);
                break;
            // Same login guard and icon 4 as the family-teach image above.
            case R.id.menu_08://家庭教学
                if (!IS_LOGIN_SUCCESS) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    jumpWeb(4);
                }
                break;
            case R.id.image_questions:
                jumpWeb(5);
                break;
            case R.id.image_tellstory:
                jumpWeb(6);
                break;
            case R.id.image_littlegame:
                jumpWeb(7);
                break;
            default:
                break;
        }

    }

    /**
     * Brings studentId in line with the stored configuration value before the request, but only
     * when studentId is not null and the configuration is loaded.
     */
    private void GetHomeContent() {

        if (studentId != null && mConfig.isLoadConfig()) {
            if (!studentId.equals(mConfig.getString("STUDENT_ID", ""))) {
                studentId = mConfig.getString("STUDENT_ID", "");
            }
        }
        ApiRequests.GetHomeContent(new ApiCallBack<FragmentHomeResponse>() {
            @Override
            public void onSuccess(FragmentHomeResponse result) {
                // The hot-course section and the message badge are both handled inside the
                // non-empty hot-course branch, so an empty list hides the section and leaves the
                // badge untouched.
                if (result != null && result.getError().getErrCode() == 0) {
                    homeContent = result;
                    if (result.getObj().getHotCourseList() != null && result.getObj().getHotCourseList().size() != 0) {
                        mHeaderView.findViewById(R.id.ll_hot_course).setVisibility(View.VISIBLE);
                        setHeadViewContent(result);
                        int messageNum = result.getObj().getMessageNum();
                        // The badge gets the count whenever it is above zero, but is shown only
                        // while MainActivity reports position 0.
                        if (messageNum > 0) {
                            BadgeView badge = ((MainActivity) getActivity()).getBadgeView();
                            badge.setText(String.valueOf(messageNum));
                            badge.setTextSize(10);
                            if (((MainActivity) getActivity()).getPosition() == 0) {
                                badge.show();
                            }
                        }
                    } else {
                        mHeaderView.findViewById(R.id.ll_hot_course).setVisibility(View.GONE);
                    }
                }
                // Chains the banner request after the home content reply, so the banner loads
                // after every successful reply.
                ShufflingResponse();
            }


            @Override     // 获取滚动图片
            public void onFailure(Exception ex) {
                // A reply that comes after the user left finds the fragment detached, with no
                // activity to show anything in.
                if (!isAdded()) return;
                // Hot courses are hidden on failure only for a logged-out user; a logged-in user
                // keeps what is shown.
                if (!IS_LOGIN_SUCCESS) {
                    mHeaderView.findViewById(R.id.ll_hot_course).setVisibility(View.GONE);
                }
                Toast.makeText(getActivity(), getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
                // The banner is still requested after a failed home content call.
                ShufflingResponse();
            }
        }, userId, studentId, centerId);
    }

    /**
     * Rebuilds the three parallel banner lists from the reply; an empty reply or a failure leaves
     * the current banner running.
     */
    private void ShufflingResponse() {

        ApiRequests.ShufflingResponse(new ApiCallBack<ShufflingResponse>() {
            @Override
            public void onSuccess(ShufflingResponse result) {
                // Only a non-empty list replaces the banner, so a reply with zero slides keeps the
                // previous slides.
                if (result != null && result.getError().getErrCode() == 0 && result.getList().size() > 0) {
                    Shuffling = result.getList();
                    shufflingList.clear();
                    describeList.clear();
                    webUrlList.clear();
                    for (int i = 0; i < result.getList().size(); i++) {
                        // Image names from the reply are turned into full URLs by prefixing the
                        // fixed image path.
                        shufflingList.add("http://portal.example:8080/qdingding-webapp/cdn/image/" + result.getList().get(i).getUrl());
                        describeList.add(result.getList().get(i).getBrief());
                        // A non-empty link URL is used as it is; otherwise the slide links to the
                        // jump path appended to the site root, so jump path "/a" becomes the root
                        // plus "/a".
                        if (result.getList().get(i).getLinkUrl() != null && !result.getList().get(i).getLinkUrl().equals("")) {
                            webUrlList.add(result.getList().get(i).getLinkUrl());
                        } else {
                            webUrlList.add("http://portal.example:8080" + result.getList().get(i).getJumpUrl());
                        }

                    }
                    initShuffling(shufflingList, describeList, webUrlList);
                }
            }

            @Override
            public void onFailure(Exception ex) {

            }
        }, userId, centerId, studentId, "0");
    }

    /**
     * Each section is written only when it holds data, so an empty or missing reply does not
     * overwrite the cache from an earlier session. The icon list is not written, so getlocal does
     * not restore it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The news ticker reschedules itself, so it is stopped with the fragment.
        if (handler != null) {
            handler.removeMessages(0);
        }
        if (HotComments.size() > 0) {
            DBUtil.saveListByApi("hotComments", userId, HotComments);
        }

        if (homeContent != null) {
            DBUtil.saveByObject(homeContent, "mainPageContent", userId);
        }

        if (Shuffling.size() > 0) {
            DBUtil.saveListByApi("scrollImage", userId, Shuffling);
        }

        if (centerList.size() > 0) {
            DBUtil.saveListByApi("centerList", userId, centerList);
        }

        if (activityList.size() > 0) {
            DBUtil.saveListByApi("activityList", userId, activityList);
        }

        if (mPageImagesHttpObj != null) {
            DBUtil.saveByObject(mPageImagesHttpObj, "mPageImagesHttpObj", userId);
        }

        if (homeCourseCommentCountObj != null) {
            DBUtil.saveByObject(homeCourseCommentCountObj, "homeCourseCommentCountObj", userId);
        }

    }

    /**
     * 获取课程评论数
     */
    private void getHomeCourseCommentCount() {
        // This is requested just before the hot comments, and the two replies may arrive in either
        // order: a count that comes after the comments binds them again.
        ApiRequests.getHomeCourseCommentCount(new ApiCallBack<HomeCourseCommentCountResponse>() {
            // Rebinds with the kept page-1 comments so they show the new counts.
            @Override
            public void onSuccess(HomeCourseCommentCountResponse result) {
                if (result != null && result.getError().getErrCode() == 0) {
                    homeCourseCommentCountObj = result.getObj();
                    setHotComments(HotComments);
                }
            }

            @Override
            public void onFailure(Exception ex) {
                if (!isAdded()) return;
                // Shows the exception's own message rather than the generic network text.
                Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, centerId);
    }

    /**
     * 获取热评
     */
    private void GetHotComments() {
        // Success with a list shows and binds the comments; success without one hides the section;
        // failure changes nothing.
        ApiRequests.GetHotComments(new ApiCallBack<CourseCommentsResponse>() {
            @Override
            public void onSuccess(CourseCommentsResponse result) {
                if (result != null && result.getError().getErrCode() == 0) {
                    // On page 1 the kept hot-comment list is replaced by the new reply (a reply
                    // without a list leaves it empty), and that list is what onDestroy caches.
                    if (COMMTENT_PAGE_INDEX == 1) {
                        HotComments.clear();
                        if (result.getList() != null) {
                            HotComments = result.getList();
                        }
                    }

                    if (result.getList() != null && result.getList().size() != 0) {
                        mHeaderView.findViewById(R.id.ll_hot_Comments).setVisibility(View.VISIBLE);
                        setHotComments(result.getList());
                    } else {
                        mHeaderView.findViewById(R.id.ll_hot_Comments).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Exception ex) {
            }
        }, userId, studentId, centerId, 1, 1);
    }

    /**
     * A new binder is made for each reply; it fills the hot-course part of the header and sends
     * item taps to OnItemClickHotCourse.
     */
    private void setHeadViewContent(FragmentHomeResponse result) {
        OnBingHomeCourse onBingHomeContent = new OnBingHomeCourse(mHeaderView, getActivity(), result);
        onBingHomeContent.setHeadViewContent();
        onBingHomeContent.setOnItemClick(this);
    }

    /**
     * Uses mHotCommentImg and homeCourseCommentCountObj as they are at this moment; either may
     * still be null when the big-image or count reply has not come yet.
     */
    private void setHotComments(List<CourseCommentsHttpObj> list) {
        OnBingHomeHotComments onBinghotComments =
                new OnBingHomeHotComments(mHeaderView, getActivity(), list, mHotCommentImg, homeCourseCommentCountObj);
        onBinghotComments.setHotCommentsItemOnClick(this);
        onBinghotComments.setHotComments();
    }

    /**
     * A new binder per call fills the center part of the header and sends taps to
     * OnItemClickCenter.
     */
    private void setParentChildCenter(List<CenterListHttpObj> list) {
        OnBingParentChildCenter onBingParentChildCenter = new OnBingParentChildCenter(mHeaderView, getActivity(), list);
        onBingParentChildCenter.setOnItemClick(this);
        onBingParentChildCenter.setHeadViewContent();
    }

    /**
     * position indexes the hot-course list of the reply that was bound; type and id are sent as
     * strings to the course details screen.
     */
    @Override
    public void OnItemClickHotCourse(View view, final int position, FragmentHomeResponse mData) {
        Intent intent = new Intent(getActivity(), CourseDetailsActivity.class);
        intent.putExtra("type", String.valueOf(mData.getObj().getHotCourseList().get(position).getType()));
        intent.putExtra("courseId", String.valueOf(mData.getObj().getHotCourseList().get(position).getId()));
        startActivity(intent);
    }

    /**
     * Lets a flag set elsewhere trigger one home-content reload when this screen becomes visible
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isUpdataContent) {
            GetHomeContent();
            isUpdataContent = false;
        }
    }

    @Override
    public void ItemOnClick(View v) {
        startActivity(new Intent(getActivity(), ActivityHotComments.class));
    }

    /**
     * Opens the center's own page with its name as the title.
     */
    @Override
    public void OnItemClickCenter(View view, final int position, CenterListHttpObj listHttpObj) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", listHttpObj.getCenterUrl());
        intent.putExtra("title", listHttpObj.getName());
        startActivity(intent);
    }

    /**
     * 没网时候从本地拿去数据
     */
    private void getlocal() {
        // Only with no network at all; any connection skips the whole restore and relies on the
        // requests.
        if (NetUtil.getNetworkState(getActivity()) == NetUtil.NETWORN_NONE) {

            // Page images are read first so the hot-comment image is known when the cached
            // comments are bound below.
            mPageImagesHttpObj = DBUtil.getObjectByKey("mPageImagesHttpObj", userId, PageBigHttpObj.class);
            if (mPageImagesHttpObj != null) {
                mHotCommentImg = mPageImagesHttpObj.getHotCommentImg();
            }
            homeContent = DBUtil.getObjectByKey("mainPageContent", userId, FragmentHomeResponse.class);

            // Cached comments are bound even when the cache is empty, and before the count object
            // is restored at the end.
            setHotComments(DBUtil.getListByApi("hotComments", userId, CourseCommentsHttpObj.class));

            // Cached activities go straight into the list through onDataLoaded.
            List<ActivityListHttpObj> activityListHttpObjs = DBUtil.getListByApi("activityList", userId, ActivityListHttpObj.class);
            if (activityListHttpObjs.size() > 0) {
                mHeaderView.findViewById(R.id.ll_parent_child_center).setVisibility(View.VISIBLE);
                onDataLoaded(activityListHttpObjs);
            }
            List<CenterListHttpObj> centerListHttpObjs = DBUtil.getListByApi("centerList", userId, CenterListHttpObj.class);
            if (centerListHttpObjs.size() > 0) {
                mHeaderView.findViewById(R.id.ll_parent_child_center).setVisibility(View.VISIBLE);
                setParentChildCenter(centerListHttpObjs);
            }

            if (homeContent != null) {
                setHeadViewContent(homeContent);
            }

            // Cached slides are rebuilt with the jump path for every link, since the link URL is
            // not checked here.
            Shuffling = DBUtil.getListByApi("scrollImage", userId, ShufflingHttpObj.class);
            if (Shuffling.size() > 0) {
                for (int i = 0; i < Shuffling.size(); i++) {
                    shufflingList.add("http://portal.example:8080/qdingding-webapp/cdn/image/" + Shuffling.get(i).getUrl());
                    describeList.add(Shuffling.get(i).getBrief());
                    webUrlList.add("http://portal.example:8080" + Shuffling.get(i).getJumpUrl());
                }
                initShuffling(shufflingList, describeList, webUrlList);
            }
            // Restored last, so the comments bound above do not see it, but later rebinds do.
            homeCourseCommentCountObj =
                    DBUtil.getObjectByKey("homeCourseCommentCountObj", userId, HomeCourseCommentCountObj.class);
        }
    }

    /**
     * 获取新闻资讯
     */
    private void getRecommendArticle() {
        ApiRequests.getRecommendArticle(new ApiCallBack<ArticlesListResponse>() {
            @Override
            public void onSuccess(ArticlesListResponse result) {
                if (result != null && result.getError().getErrCode() == 0) {
                    // The ticker is restarted only for more than one article; with zero or one,
                    // the old title and ticker stay.
                    if (result.getList() != null && result.getList().size() > 1) {
                        radio.setText(result.getList().get(0).getTitle());
                        // The old handler's pending ticks are dropped before shufflingArticle
                        // makes a new handler, so only one ticker runs.
                        if (handler != null) {
                            handler.removeMessages(0);
                        }
                        shufflingArticle();
                        // radioList is assigned after the ticker is armed, but the first tick is
                        // 4000 ms away on the same main thread, so it already sees the new list.
                        // The shown title is the new list's first, and a title swap still pending
                        // from the old list reads that index too, so it stays inside a shorter list.
                        radioList = result.getList();
                        radio_position = 0;
                    }
                }
            }

            @Override
            public void onFailure(Exception ex) {

            }
        }, userId);
    }

    /**
     * 滚动新闻数据
     */
    private void shufflingArticle() {
        // Created on the main thread, so every tick runs there. Each message 0 advances
        // radio_position and wraps: with three titles it goes 0, 1, 2, 0. The out animation starts
        // now, animIn swaps the text 800 ms later, and the message is sent again for 4000 ms later
        // until onDestroy or a new article list removes it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:

                        // For a list of size 3 at position 2, 2 + 1 < 3 is false, so the position
                        // goes back to 0.
                        if (radio_position + 1 < radioList.size()) {
                            radio_position++;
                            radio.startAnimation(anim_out);
                            animIn();
                        } else {
                            radio_position = 0;
                            radio.startAnimation(anim_out);
                            animIn();
                        }

                        handler.sendEmptyMessageDelayed(0, 4000);
                        break;

                }
            }
        };
        handler.sendEmptyMessageDelayed(0, 4000);
    }

    private void animIn() {
        // A separate Handler delays the text swap by 800 ms so the new title appears as the in
        // animation starts.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                radio.startAnimation(anim_in);
                radio.setText(radioList.get(radio_position).getTitle());
            }
        }, 800);
    }

    /**
     * 获取最新活动列表
     */
    private void getActivityList() {

        // Sends the current ACTIVITY_PAGE_INDEX; a non-empty successful page is handed to
        // onDataLoaded and the index is raised for the next call.
        CommonRequests.getActivityList(new ApiCallBack<ActivityListResponse>() {
            @Override
            public void onSuccess(ActivityListResponse responseInfo) {
                // Empty replies keep the previous activities on screen and only end the load, so
                // the pull's indicator stops.
                if (responseInfo.getList().size() > 0) {
                    if (responseInfo.getError().getErrCode() == 0) {
                        if (responseInfo.getList().size() > 0) {
                            ACTIVITY_PAGE_INDEX++;
                        }
                        mHeaderView.findViewById(R.id.ll_newest_activity).setVisibility(View.VISIBLE);
                        activityList = responseInfo.getList();
                        // Replaces activityList, which onDestroy caches, with the page just
                        // received.
                        onDataLoaded(responseInfo.getList());
                        if (responseInfo.getList().size() == 0) {
                            if (ACTIVITY_PAGE_INDEX == 1) {
                                mHeaderView.findViewById(R.id.ll_newest_activity).setVisibility(View.GONE);
                                onDataLoaded(null);
                            }
                        }
                    }
                } else {
                    onDataLoaded(null);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // The failure ends the list load; the section is hidden only when a network
                // exists, so sections restored offline by getlocal stay visible.
                if (!isAdded()) return;
                onDataLoaded(null);
                if (NetUtil.getNetworkState(getActivity()) != NetUtil.NETWORN_NONE)
                    mHeaderView.findViewById(R.id.ll_newest_activity).setVisibility(View.GONE);
                Toast.makeText(getActivity(), getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        }, null, userId, centerId, ACTIVITY_PAGE_INDEX, PAGE_SIZE);
    }

    /**
     * 获取分享（亲子中心）
     */
    private void getCenterList() {

        // On success the center list is kept for caching, shown when non-empty and hidden when
        // empty; the page size comes from mEventHandler, not PAGE_SIZE.
        ApiRequests.centerList(new ApiCallBack<CenterListResponse>() {
            @Override
            public void onSuccess(CenterListResponse result) {
                if (result != null && result.getError().getErrCode() == 0) {
                    centerList = result.getList();
                    // Only the first successful reply switches the base fragment's empty layout;
                    // later replies only show or hide the header section.
                    if (isFirstRefresh) {
                        if (result.getList() != null && result.getList().size() != 0) {
                            hideEmptyLayout();
                        } else {
                            showNoData();
                        }
                        isFirstRefresh = false;
                    }

                    if (result.getList() != null && result.getList().size() != 0) {
                        mHeaderView.findViewById(R.id.ll_parent_child_center).setVisibility(View.VISIBLE);
                        CENTER_PAGE_INDEX++;
                        setParentChildCenter(result.getList());
                    } else {
                        mHeaderView.findViewById(R.id.ll_parent_child_center).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Exception ex) {
                if (!isAdded()) return;
                if (NetUtil.getNetworkState(getActivity()) != NetUtil.NETWORN_NONE)
                    mHeaderView.findViewById(R.id.ll_parent_child_center).setVisibility(View.GONE);
                Toast.makeText(getActivity(), getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        }, null, CENTER_PAGE_INDEX, mEventHandler.PAGE_SIZE);
    }

    /**
     * Logged-out users are sent to login; otherwise the tapped row is collected or its collection
     * cancelled.
     */
    @Override
    public void onClick(View v, String id, int position, String count, String status, boolean isLike) {
        if (!IS_LOGIN_SUCCESS) {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            collectionOrEnrolled(v, id, position, count, status);
        }
    }

    /**
     * Passes the row's states and counts to the detail page, which can report changes back for
     * request code 200.
     */
    @Override
    public void onItemClick(List<ActivityListHttpObj> mData, int position) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ActivitiDetailWebViewActivity.class);
        intent.putExtra("title", "活动详情");
        intent.putExtra("activityName", mData.get(position).getName());
        intent.putExtra("url", jointWebViewUrl(userId, mData.get(position).getId()));
        intent.putExtra("collectState", mData.get(position).getCollectState());//是否收藏
        intent.putExtra("enrollState", mData.get(position).getEnrollState());//报名状态
        intent.putExtra("collectNumber", mData.get(position).getCollectNumber());//收藏数目
        intent.putExtra("activityId", mData.get(position).getId());//活动id
        intent.putExtra("shareContent", mData.get(position).getName());//分享内容
        // Started from this fragment, so the result for request code 200 comes back to this list.
        startActivityForResult(intent, 200);
    }

    /**
     * Finds rows by activityId and applies the reported operations: 1 sets collected or pending,
     * any other positive value clears the state, and 0 (also what Bundle.getInt gives when the key
     * is absent) leaves it unchanged. For example collection_Oper 2 with collectNumber "7" clears
     * the collected state and shows 7.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == 200) {
            for (ActivityListHttpObj activity : homeAdapter.getData()) {
                if (activity.getId().contentEquals(data.getExtras().getString("activityId"))) {
                    int collection_Oper = data.getExtras().getInt("collection_Oper");
                    int enrolled_Oper = data.getExtras().getInt("enrolled_Oper");
                    if (collection_Oper > 0) {
                        activity.setCollectState(collection_Oper == 1 ? "collected" : null);
                        activity.setCollectNumber(data.getExtras().getString("collectNumber"));
                    }
                    if (enrolled_Oper > 0) {
                        activity.setEnrollState(enrolled_Oper == 1 ? "pending" : null);
                    }
                    homeAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A non-null status means the row is already collected, so the tap cancels; null means
     * collect. count must be a decimal integer string, as Integer.parseInt requires.
     */
    public void collectionOrEnrolled(View view, String id, int position, String count, String status) {
        TextView tv_increase = (TextView) view.findViewById(R.id.tv_increase);
        TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
        if (status != null) {
            CancelCollection(id, position, tv_count, Integer.parseInt(count));
        } else {
            ActivityCollection(id, position, tv_count, Integer.parseInt(count), tv_increase);
        }
    }

    /*构造H5界面URL*/
    private String jointWebViewUrl(String userId, String activityId) {
        String headUrl = "http://portal.example:8080/qdingding-webapp/a/qd/activity/activityDetail";
        String uId = "?userId=" + userId;
        String aId = "&activityId=" + activityId;

        return headUrl + uId + aId + "&type=app";
    }

    /**
     * 取消收藏
     */
    private void CancelCollection(String activityId, final int position, final TextView textView, final int count) {
        // On success with count 5 the row shows 4, and its collect state and number are cleared
        // and set to match; with count 0 nothing changes. The server's message is shown whether or
        // not the error code is 0.
        CommonRequests.CancelCollection(new ApiCallBack<CancelCollectionResponse>() {
            @Override
            public void onSuccess(CancelCollectionResponse responseInfo) {
                if (responseInfo != null) {
                    ApiError error = responseInfo.getError();
                    if (error.getErrCode() == 0) {
                        // The guard keeps the shown count from going below zero.
                        if (count > 0) {
                            textView.setText(String.valueOf(count - 1));
                            homeAdapter.getData().get(position).setCollectState(null);
                            homeAdapter.getData().get(position).setCollectNumber(String.valueOf(count - 1));
                        }
                    }
                    Toast.makeText(getActivity(), error.errMsg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception e) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        }, userId, activityId);
    }

    /**
     * 活动收藏
     */
    private void ActivityCollection(String activityId, final int position, final TextView textView, final int count, final TextView tv_increase) {
        // On success the "+1" view plays its animation and is hidden again after 1000 ms, and a
        // count of 5 becomes 6 in the row and in the adapter data.
        CommonRequests.ActivityCollection(new ApiCallBack<ActivityCollectionResponse>() {
            @Override
            public void onSuccess(ActivityCollectionResponse responseInfo) {
                if (responseInfo != null) {
                    ApiError error = responseInfo.getError();
                    if (error.getErrCode() == 0) {

                        tv_increase.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_text);
                        tv_increase.startAnimation(animation);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                tv_increase.setVisibility(View.GONE);
                            }
                        }, 1000);


                        textView.setText(String.valueOf(count + 1));
                        // Setting collectState here makes the next tap on this row cancel instead
                        // of collect. position must index homeAdapter's data.
                        homeAdapter.getData().get(position).setCollectState("collected");
                        homeAdapter.getData().get(position).setCollectNumber(String.valueOf(count + 1));
                    }
                    // The server's message is shown for every reply, success or error code.
                    Toast.makeText(getActivity(), error.errMsg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception e) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        }, userId, activityId);
    }


    /**
     * 获取首页图标列表
     */
    private void getPageIconsList() {
        // A successful reply needs at least one icon, since the first icon's URL is read into
        // freeAuditionUrl; failures are ignored, leaving the icon list null.
        ApiRequests.getPageIconsList(new ApiCallBack<PageIconsResponse>() {
            @Override
            public void onSuccess(PageIconsResponse result) {
                if (result != null && result.getError().getErrCode() == 0) {
                    freeAuditionUrl = result.getList().get(0).getUrl();
                    mPageIconsHttpObj = result.getList();
                }
            }

            @Override
            public void onFailure(Exception ex) {

            }
        });
    }

    /**
     * 获取首页大图
     */
    private void getPageBigList() {
        // Loads the family-teach image and three category images, each with a fallback drawable;
        // the category list needs at least three entries, used in order for questions, story and
        // little game.
        ApiRequests.getPageBigImages(new ApiCallBack<GetPageBigResponse>() {
            @Override
            public void onSuccess(GetPageBigResponse result) {
                if (result.getObj() != null && result.getError().getErrCode() == 0) {
                    mPageImagesHttpObj = result.getObj();
                    mHotCommentImg = mPageImagesHttpObj.getHotCommentImg();
                    LoaderImage.onLoadingImage("http://portal.example:8080/qdingding-webapp/cdn/image/" + mPageImagesHttpObj.getFamilyTeachImg(), img_family_teach, R.drawable.early_childhood_education_bg);
                    LoaderImage.onLoadingImage("http://portal.example:8080/qdingding-webapp/cdn/image/" + mPageImagesHttpObj.getCatogoryImg().get(0), image_questions, R.drawable.questions_icon);
                    LoaderImage.onLoadingImage("http://portal.example:8080/qdingding-webapp/cdn/image/" + mPageImagesHttpObj.getCatogoryImg().get(1), image_tellstory, R.drawable.questions_icon);
                    LoaderImage.onLoadingImage("http://portal.example:8080/qdingding-webapp/cdn/image/" + mPageImagesHttpObj.getCatogoryImg().get(2), image_littlegame, R.drawable.questions_icon);
                    // Passes the title image to the static listener only when one is registered.
                    if (mOnBindTitleImg != null)
                        mOnBindTitleImg.onBindTitleImg(mPageImagesHttpObj.gettitleImg());

                }
            }

            @Override
            public void onFailure(Exception ex) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 按图标 id 查找名称和链接；图标列表尚未加载时返回 null
     */

    private String[] getIconUrl(int iconId) {

        // Linear search for the first icon with that id; if none matches, the array comes back
        // with both entries null. For example id 3 returns that icon's name and URL.
        String[] icon = new String[2];
        if (mPageIconsHttpObj != null) {
            for (int i = 0; i < mPageIconsHttpObj.size(); i++) {
                if (iconId == mPageIconsHttpObj.get(i).getId()) {
                    icon[0] = mPageIconsHttpObj.get(i).getName();
                    icon[1] = mPageIconsHttpObj.get(i).getUrl();
                    return icon;
                }
            }
        } else {
            return null;
        }
        return icon;
    }

    /**
     * A null result means icons have not loaded yet and only a toast is shown; otherwise the
     * icon's URL and name open in WebViewActivity.
     */
    private void jumpWeb(int iconId) {
        String[] icon = getIconUrl(iconId);
        if (icon == null) {
            Toast.makeText(getActivity(), "正在初始化", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", icon[1]);
            intent.putExtra("title", icon[0]);
            startActivity(intent);
        }
    }

    /**
     * Callback for the title image found in the big-image reply.
     */
    public interface onBindTitleImg {
        void onBindTitleImg(String titleImg);
    }

    /**
     * Replaces any listener already registered, across every instance of this fragment.
     */
    public static void setonBindTitleImgListener(onBindTitleImg onTitleImg) {
        mOnBindTitleImg = onTitleImg;
    }

    /**
     * Clears the static listener so getPageBigList stops calling it.
     */
    public static void unRegBind() {
        mOnBindTitleImg = null;
    }
}
