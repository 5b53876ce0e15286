/*
 * Shows a paged list of activities under a header carousel of images, and lets a logged-in user
 * collect or uncollect an activity from a list row. requestData starts three steps: a network
 * fetch of the carousel entries, a local-database fallback used only when there is no network, and
 * a paged list request whose rows go to the base fragment through onDataLoaded. Collect taps go
 * through onClick, which sends a request and on success patches both the adapter row and the
 * matching entry in shullings. Tapping a row opens a detail screen with request code 200, and
 * onActivityResults applies the collect and enroll changes it reports to the same two lists.
 * shullings is saved to the database in onDestroy, and getlocal reads that saved list back.
 */
package com.bravemex.qdingding.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.ui.BaseListFragment;
import com.bravemex.qdingding.app.base.ui.ListSettings;
import com.bravemex.qdingding.http.entity.ActivityListHttpObj;
import com.bravemex.qdingding.http.entity.ActivityShullingHttpObj;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.request.CommonRequests;
import com.bravemex.qdingding.http.response.ActivityCollectionResponse;
import com.bravemex.qdingding.http.response.ActivityListResponse;
import com.bravemex.qdingding.http.response.ActivityShullingResponse;
import com.bravemex.qdingding.http.response.CancelCollectionResponse;
import com.bravemex.qdingding.ui.activity.ActivitiDetailWebViewActivity;
import com.bravemex.qdingding.ui.activity.LoginActivity;
import com.bravemex.qdingding.ui.activity.MainActivity;
import com.bravemex.qdingding.ui.adapter.ActivityShufflingAdapter;
import com.bravemex.qdingding.ui.adapter.MyActivityAdapter;
import com.bravemex.qdingding.ui.utils.GetVisibilityHeight;
import com.bravemex.qdingding.utils.db.DBUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.NetUtil;

public class FragmentExercise extends BaseListFragment<ActivityListHttpObj> implements MyActivityAdapter.OnClicks, MainActivity.onActivity {

    /**
     * Static, so the banner built by the latest init call is reachable without an instance; init
     * replaces it on every banner load.
     */
    public static ConvenientBanner convenientBanner;//顶部图片
    /**
     * This class only reads and clears this flag. When it is true, onActivityResults also updates
     * the matching shullings entry. The collect branches reset it to false, but the enroll
     * branches leave it as it is.
     */
    public static boolean isScrollImage;
    private MyActivityAdapter myActivityAdapter;
    private List<String> networkImages = new ArrayList<>();//活动滚动图片Url地址集合
    private List<ActivityShullingHttpObj> shullings = new ArrayList<>();//活动滚动图片
    /**
     * Page number sent with the list request: reset to 1 on refresh and advanced only after a
     * non-empty page. PAGE_SIZE is sent with the same request, and getBaseSettings passes the same
     * value 9 to setPageSize.
     */
    private int PAGE_INDEX = 1;
    private int PAGE_SIZE = 9;

    /**
     * Compared against the collection_Oper extra returned from the detail screen; 0, the value
     * when the extra is missing, matches neither.
     */
    private int COLLECTION = 1; //收藏活动
    private int CANCEL_COLLECTION = 2;//取消收藏

    /**
     * Compared against the enrolled_Oper extra in the same way.
     */
    private int ENROLLED = 1;//报名
    private int CANCELENROLLED = 2;//取消报名

    @Override
    protected void OnViewCreated() {
        // The detail screen is started on the host activity in onItemClick, so its result reaches
        // the activity rather than this fragment; registering here lets MainActivity hand that
        // result to onActivityResults.
        MainActivity.setOnActivityResult(FragmentExercise.this);
        mViewBuilder.mRecyclerview.setBackgroundColor(Color.parseColor("#f1f1f1"));

        showLoading();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a refresh spinner that is still running when the page leaves the screen.
        if (mViewBuilder.mSwiperefreshlayout != null && mViewBuilder.mSwiperefreshlayout.isRefreshing()) {
            mViewBuilder.mSwiperefreshlayout.setRefreshing(false);
            mViewBuilder.mSwiperefreshlayout.destroyDrawingCache();
            mViewBuilder.mSwiperefreshlayout.clearAnimation();
        }
    }

    @Override
    public void requestData(boolean needRefresh) {
        // A refresh starts again from the first page; otherwise the current PAGE_INDEX is
        // requested.
        if (needRefresh)
            PAGE_INDEX = 1;

        // getScrollActivity only sends its request, so when offline the synchronous getlocal fills
        // the banner first; getActivityList sends PAGE_INDEX as it stands at this moment.
        getScrollActivity();//获取轮播图
        getlocal();//无网络时从本地获取图片
        getActivityList(); //获取活动列表
    }


    //获取滚动图片
    private void getScrollActivity() {
        ApiRequests.getScrollActivity(new ApiCallBack<ActivityShullingResponse>() {
            @Override
            public void onSuccess(ActivityShullingResponse result) {
                // Error code 0 means success. networkImages is rebuilt so that image i belongs to
                // shullings entry i, since both are built from the same list in the same order.
                if (result != null && result.getError().getErrCode() == 0) {
                    networkImages.clear();
                    if (result.getList().size() > 0) {
                        for (int i = 0; i < result.getList().size(); i++) {
                            // Each image address is a fixed server prefix followed by the entry's
                            // url field.
                            networkImages.add("http://api.example:8080/webapp/cdn/image/" + result.getList().get(i).getUrl());
                        }
                    }
                    // The server list replaces shullings, so later index lookups and the save in
                    // onDestroy use the newest entries.
                    shullings = result.getList();
                    init(networkImages, userId, shullings);

                }
            }

            @Override
            public void onFailure(Exception ex) {

            }
        }, userId, centerId);
    }


    private void getlocal() {
        // Runs only with no network. The list saved by onDestroy supplies the images; with nothing
        // saved, the placeholder drawable, encoded as a Base64 PNG string, becomes the only page
        // and scrollList stays empty.
        if (NetUtil.getNetworkState(getActivity()) == NetUtil.NETWORN_NONE) {
            networkImages.clear();
            shullings = DBUtil.getListByApi("activityScrollImage", userId, ActivityShullingHttpObj.class);
            if (shullings.size() > 0) {
                for (int i = 0; i < shullings.size(); i++) {
                    networkImages.add("http://api.example:8080/webapp/cdn/image/" + shullings.get(i).getUrl());
                }
            } else {
                Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_placeholder);
                networkImages.add(drawableToByte(drawable));
            }
            init(networkImages, userId, shullings);
        }

    }

    /**
     * Finds the banner in the list header each time and gives it a holder creator. Every holder
     * gets the same userid and scrollList, so pages and entries line up only while listImage and
     * scrollList come from the same list.
     */
    private void init(final List<String> listImage, final String userid, final List<ActivityShullingHttpObj> scrollList) {
        convenientBanner = (ConvenientBanner) mViewBuilder.mHeaderView.findViewById(R.id.convenientBanner);
        convenientBanner.setPages(new CBViewHolderCreator<ActivityShufflingAdapter>() {
                                      @Override
                                      public ActivityShufflingAdapter createHolder() {
                                          return new ActivityShufflingAdapter(userid, scrollList);
                                      }
                                  }
                , listImage)
                .setPageIndicator(new int[]{R.drawable.pageno, R.drawable.pageis}) //设置两个点图片的集合的底部显示。
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);//设置指示器位置（左、中、右）。
        // Auto-scrolls to the next page every 2000 ms.
        convenientBanner.startTurning(2000);
    }


    @Override
    public BaseListAdapter<ActivityListHttpObj> getListAdapter() {
        // Kept in a field because the collect callbacks and onActivityResults read and change the
        // rows through getData().
        myActivityAdapter = new MyActivityAdapter(getActivity(), FragmentExercise.this, MEMBERS);
        return myActivityAdapter;
    }


    @Override
    protected ListSettings getBaseSettings() {
        ListSettings settings = new ListSettings();
        // The header layout holds the convenientBanner that init looks up.
        settings.setHeaderLayoutId(R.layout.myactivity_head);
        /**
         * 下部颜色背景设置纯色 如：Color.parseColor("#F1F3F6");
         * 如果不想背景色 请 设置为-1
         */
        settings.setBottomBgColor(Color.parseColor("#F1F3F6"));
        /**
         * 每页数据条数
         * 设置网络请求的pagesize
         */
        settings.setPageSize(9);
        /**
         * 当列表数据加载成功数据为空时，整个列表大小的适配情况
         * 当setIsNoDataShowHeader（true）显示有效
         */
        settings.setNoDataBottomHeight(GetVisibilityHeight.getFlHeightdpHeight(getActivity(), 370));
        /**
         * 是否在列表数据加载完成，且为空的时候显示头部内容
         * 可以用来自定义头部大小
         */
        settings.setIsNoDataShowHeader(true);
        return settings;
    }


    private void getActivityList() {

        CommonRequests.getActivityList(new ApiCallBack<ActivityListResponse>() {
            @Override
            public void onSuccess(ActivityListResponse responseInfo) {
                // Error code 0 clears the empty view and passes the page on; any other code passes
                // null and shows the server message in a toast.
                if (responseInfo != null) {
                    ApiError error = responseInfo.getError();
                    if (error.getErrCode() == 0) {
                        hideEmptyLayout();
                        onDataLoaded(responseInfo.getList());
                    } else {
                        onDataLoaded(null);
                        Toast.makeText(getActivity(), error.errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
                // Only a non-empty page moves the index forward. For example, a refresh sets it to
                // 1, a page of 9 rows makes it 2, and an empty reply leaves it at 2 for the next
                // load.
                if (responseInfo.getList().size() > 0) {
                    PAGE_INDEX++;
                }
            }

            @Override
            public void onFailure(Exception ex) {
                // A reply that comes after the user left finds the fragment detached, with no
                // activity to show anything in.
                if (!isAdded()) return;
                onDataLoaded(null);
                Toast.makeText(getActivity(), getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        }, null, userId, centerId, PAGE_INDEX, PAGE_SIZE);

    }


    @Override
    public void onClick(View v, String id, int position, final int count, String status, boolean isLike) {
        // A logged-out user gets a toast and the login screen, and no request is sent.
        if (!IS_LOGIN_SUCCESS) {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            collectionOrEnrolled(v, id, position, count, status, isLike);
        }

    }


    /**
     * position indexes the adapter's current data. If the list is reloaded before the response
     * arrives, the index may refer to a different row.
     */
    public void collectionOrEnrolled(View view, final String id, final int position, final int count, final String status, final boolean isLike) {

        // view is the tapped row; tv_increase is the "+1" hint shown after a collect, and tv_count
        // shows the count.
        TextView tv_increase = (TextView) view.findViewById(R.id.tv_increase);
        final TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
        // isLike true sends a collect request and false sends a cancel request; the row passes its
        // current count so the new value can be shown without reloading.
        if (isLike) {
            ActivityCollection(id, position, tv_count, count, tv_increase);
        } else {
            CancelCollection(id, position, tv_count, count);
        }

    }


    //取消收藏
    private void CancelCollection(String activityId, final int position, final TextView textView, final int count) {

        CommonRequests.CancelCollection(new ApiCallBack<CancelCollectionResponse>() {
            @Override
            public void onSuccess(CancelCollectionResponse responseInfo) {
                if (responseInfo != null) {
                    ApiError error = responseInfo.getError();

                    if (error.getErrCode() == 0) {
                        // The count is only lowered when it is above zero. For example, 5 becomes
                        // 4 in the TextView and the row's collectNumber. With 0, nothing changes,
                        // but the toast still shows.
                        if (count > 0) {
                            textView.setText(String.valueOf(count - 1));

                            // The banner entry with the same id is also marked uncollected, so the
                            // banner and the list agree. The row is changed in place without
                            // notifyDataSetChanged, because the TextView was already set directly.
                            int index = getShullingsIndexById(myActivityAdapter.getData().get(position).getId());
                            if (index >= 0) {
                                shullings.get(index).setCollectState(null);
                            }

                            myActivityAdapter.getData().get(position).setCollectState(null);
                            myActivityAdapter.getData().get(position).setCollectNumber(String.valueOf(count - 1));
                        }
                    }
                    // The server message is shown both on success and on error.
                    Toast.makeText(getActivity(), error.errMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        }, userId, activityId);


    }


    //收藏活动
    private void ActivityCollection(String activityId, final int position, final TextView textView, final int count, final TextView tv_increase) {

        CommonRequests.ActivityCollection(new ApiCallBack<ActivityCollectionResponse>() {
            @Override
            public void onSuccess(ActivityCollectionResponse responseInfo) {
                if (responseInfo != null) {
                    ApiError error = responseInfo.getError();
                    if (error.getErrCode() == 0) {

                        // Shows the "+1" hint, runs its animation, and posts a task that hides it
                        // again after 1000 ms.
                        tv_increase.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_text);
                        tv_increase.startAnimation(anim);
                        new Handler().postDelayed(new Runnable() {  //一秒后隐藏 +1 提示
                            @Override
                            public void run() {
                                tv_increase.setVisibility(View.GONE);
                            }
                        }, 1000);

                        // For example, a count of 5 shows 6, and the row's collectNumber becomes
                        // "6".
                        textView.setText(String.valueOf(count + 1));

                        // Finds the banner entry with the row's id and marks it collected too; -1
                        // means the activity is not in the banner.
                        int index = getShullingsIndexById(myActivityAdapter.getData().get(position).getId());
                        if (index >= 0) {
                            shullings.get(index).setCollectState("collected");
                        }

                        // The state is written into the row data so that a later rebind of this
                        // row keeps the collected look.
                        myActivityAdapter.getData().get(position).setCollectState("collected");
                        myActivityAdapter.getData().get(position).setCollectNumber(String.valueOf(count + 1));

                    }
                    Toast.makeText(getActivity(), error.errMsg, Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Exception ex) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        }, userId, activityId);


    }


    @Override
    public void onItemClick(List<ActivityListHttpObj> mData, int position) {
        // Passes the row's name, state and count to the detail screen, along with a page address
        // built from userId and the activity id.
        Intent intent = new Intent();
        intent.setClass(getActivity(), ActivitiDetailWebViewActivity.class);
        intent.putExtra("title", "活动详情");
        intent.putExtra("activityName", mData.get(position).getName());
        intent.putExtra("url", jointWebViewUrl(userId, mData.get(position).getId()));
        intent.putExtra("collectState", mData.get(position).getCollectState());
        intent.putExtra("enrollState", mData.get(position).getEnrollState());
        intent.putExtra("collectNumber", mData.get(position).getCollectNumber());
        intent.putExtra("activityId", mData.get(position).getId());
        intent.putExtra("shareContent", mData.get(position).getName());
        // Started on the host activity with request code 200, the code onActivityResults checks
        // for.
        FragmentExercise.this.getActivity().startActivityForResult(intent, 200);
    }


    //获取 myActivityAdapter 指定id 的index
    private int getDataIndexById(String id) {
        // Returns the first row whose id has the same text, or -1 when no row matches or the
        // adapter is empty.
        int index = -1;
        for (int i = 0; i < myActivityAdapter.getData().size(); i++) {
            if (myActivityAdapter.getData().get(i).getId().contentEquals(id)) {
                index = i;
                break;
            }
        }
        return index;
    }

    //获取 shullings 指定id 的index
    private int getShullingsIndexById(String id) {
        // Banner ids are ints, so id must be numeric text, or Integer.parseInt throws
        // NumberFormatException; returns the first match, or -1.
        int index = -1;
        for (int i = 0; i < shullings.size(); i++) {
            if (shullings.get(i).getId() == Integer.parseInt(id)) {
                index = i;
                break;
            }
        }
        return index;
    }


    @Override
    public void onActivityResults(int requestCode, int resultCode, Intent data) {
        // Only results with data and request code 200 are handled. A missing int extra reads as 0,
        // so that operation is skipped.
        if (data != null) {
            if (requestCode == 200) {
                String activityId = data.getExtras().getString("activityId");
                int enrolled_Oper = data.getExtras().getInt("enrolled_Oper");
                int collection_Oper = data.getExtras().getInt("collection_Oper");
                // The count reported by the detail screen replaces the row's count as it is,
                // instead of adding or subtracting 1 here.
                String collectNumber = data.getExtras().getString("collectNumber");
                int index;
                if (collection_Oper > 0) {
                    if (collection_Oper == COLLECTION) {//收藏
                        // Without the flag, only the list row is updated. With it, both the banner
                        // entry and the list row must be found, or neither is changed.
                        if (!isScrollImage) {
                            index = getDataIndexById(activityId);
                            if (index >= 0) {
                                myActivityAdapter.getData().get(index).setCollectState("collected");
                                myActivityAdapter.getData().get(index).setCollectNumber(collectNumber);
                                myActivityAdapter.notifyDataSetChanged();
                            }
                        } else {
                            int shullingIndex = getShullingsIndexById(activityId);
                            int myActivityIndex = getDataIndexById(activityId);
                            if (shullingIndex >= 0 && myActivityIndex >= 0) {
                                shullings.get(shullingIndex).setCollectState("collected");//收藏

                                myActivityAdapter.getData().get(myActivityIndex).setCollectState("collected");
                                myActivityAdapter.getData().get(myActivityIndex).setCollectNumber(collectNumber);
                                myActivityAdapter.notifyDataSetChanged();
                            }

                            isScrollImage = false;

                        }

                    } else if (collection_Oper == CANCEL_COLLECTION) {//取消收藏
                        // Same as the collect branch, except the collect state is cleared to null.
                        if (!isScrollImage) {
                            index = getDataIndexById(activityId);
                            if (index >= 0) {
                                myActivityAdapter.getData().get(index).setCollectState(null);
                                myActivityAdapter.getData().get(index).setCollectNumber(collectNumber);
                                myActivityAdapter.notifyDataSetChanged();
                            }
                        } else {
                            int shullingIndex = getShullingsIndexById(activityId);
                            int myActivityIndex = getDataIndexById(activityId);
                            if (shullingIndex >= 0 && myActivityIndex >= 0) {
                                shullings.get(shullingIndex).setCollectState(null);//取消收藏

                                myActivityAdapter.getData().get(myActivityIndex).setCollectState(null);
                                myActivityAdapter.getData().get(myActivityIndex).setCollectNumber(collectNumber);
                                myActivityAdapter.notifyDataSetChanged();
                            }
                            isScrollImage = false;

                        }
                    }
                }

                //报名成功刷新页面
                if (enrolled_Oper == ENROLLED) {//跟新数据 报名
                    // Enrolling marks the state "pending", and cancelling sets it to null. With
                    // the flag set, the banner entry and the list row must both be found for the
                    // change to apply.
                    index = getDataIndexById(activityId);
                    if (!isScrollImage) {
                        if (index >= 0) {
                            myActivityAdapter.getData().get(index).setEnrollState("pending");
                            myActivityAdapter.notifyDataSetChanged();
                        }
                    } else {
                        int shullingIndex = getShullingsIndexById(activityId);
                        if (index >= 0 && shullingIndex >= 0) {
                            shullings.get(shullingIndex).setEnrollState("pending");//顶部banner更新
                            myActivityAdapter.getData().get(index).setEnrollState("pending");//列表数据更新
                            myActivityAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (enrolled_Oper == CANCELENROLLED) {//跟新数据 取消报名
                    int myActivityIndex = getDataIndexById(activityId);
                    if (!isScrollImage) {
                        if (myActivityIndex >= 0) {
                            myActivityAdapter.getData().get(myActivityIndex).setEnrollState(null);
                            myActivityAdapter.notifyDataSetChanged();
                        }
                    } else {
                        int shullingIndex = getShullingsIndexById(activityId);
                        if (myActivityIndex >= 0 && shullingIndex >= 0) {
                            shullings.get(shullingIndex).setEnrollState(null);//顶部banner更新
                            myActivityAdapter.getData().get(myActivityIndex).setEnrollState(null);//列表数据更新
                            myActivityAdapter.notifyDataSetChanged();
                        }
                    }

                }

            }

        }

    }


    @Override
    public void onDestroy() {
        // Saves the banner entries for getlocal to read when offline. An empty list is not saved,
        // so whatever was saved before stays.
        super.onDestroy();
        if (shullings.size() > 0) {
            DBUtil.saveListByApi("activityScrollImage", userId, shullings);
        }
    }

    /**
     * Joins the base address with the userId, activityId and type=app query parameters, in that
     * order.
     */
    private String jointWebViewUrl(String userId, String activityId) {
        String url = "http://api.example:8080/webapp/a/qd/activity/activityDetail";
        String userId_New = "?userId=" + userId;
        String activityId_New = "&activityId=" + activityId;
        String type = "&type=app";
        return url + userId_New + activityId_New + type;
    }


    //图片转成Base64字符串
    public synchronized String drawableToByte(Drawable drawable) {

        // Draws the drawable at its intrinsic size onto a new bitmap. ARGB_8888 is used unless the
        // drawable reports itself opaque, which gets RGB_565. A null drawable returns null.
        if (drawable != null) {
            Bitmap bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            // 创建一个字节数组输出流,流的大小为size
            int size = bitmap.getWidth() * bitmap.getHeight() * 4;
            // width × height × 4 is only the starting buffer size, for example 20000 bytes for a
            // 100×50 image; the stream grows if the PNG is larger.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(size);
            // 设置位图的压缩格式，质量为100%，并放入字节数组输出流中
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            // 将字节数组输出流转化为字节数组byte[]
            byte[] imagedata = baos.toByteArray();
            // The PNG bytes are returned as Base64 text, which getlocal adds to the banner's image
            // list in place of an address.
            return Base64.encodeToString(imagedata, Base64.DEFAULT);
        }

        return null;
    }


}
