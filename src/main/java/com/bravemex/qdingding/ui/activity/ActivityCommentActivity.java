/*
 * Lets the user rate an activity in four categories with five-star rows, write text and attach
 * photos, then submits the comment. Star taps go through onClick to setStars, which stores each
 * score as a string and redraws that row. Photos returned by the picker arrive in
 * onActivityResult, which rebuilds mData (the adapter's items, kept ending with an add-button
 * item) and imagelist (the photo paths alone). On submit, imgUpload first uploads imagelist when
 * it holds paths and passes the returned list as JSON to requestCommentActivity; with no photos it
 * submits at once with an empty image string.
 */
package com.bravemex.qdingding.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.AppContext;
import com.bravemex.qdingding.app.base.ui.BaseLayoutActivity;
import com.bravemex.qdingding.bean.ImageItem_bean;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.request.CommonRequests;
import com.bravemex.qdingding.http.response.CommentResponse;
import com.bravemex.qdingding.http.response.ImageResponse;
import com.bravemex.qdingding.ui.adapter.PhotoAdapter;
import com.bravemex.qdingding.ui.widget.PublicShufflingImages;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.ApiParameters;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.sharedpref.DisplayUtil;
import pelvirel.smklib.utils.sharedpref.MyLoading;

public class ActivityCommentActivity extends BaseLayoutActivity implements View.OnClickListener {
    private TextView title_left;
    private TextView mTv_Type, mBtnSubmit;
    private LinearLayout prompt_layout, ll_total, ll_environmental, ll_teacher, ll_service;
    private EditText mEt_Content;
    private RecyclerView recyclerView;
    private PhotoAdapter photoAdapter;
    /**
     * Items shown by photoAdapter: type 1 entries carry a photo path and a type 2 entry with a
     * null path is the add-photo button, placed last.
     */
    private ArrayList<ImageItem_bean> mData = new ArrayList<>();
    /**
     * Paths of the photos picked so far, without the add-button entry; this is the list that gets
     * uploaded on submit.
     */
    private List<String> imagelist = new ArrayList<>();
    String activityId, activityName, typeValue;
    private AlertDialog pd = null;
    /**
     * Set by imgUpload once it has opened the loading dialog, so requestCommentActivity does not
     * open a second one.
     */
    private boolean isDialog = false;
    /**
     * Each score starts at the full 5 stars and is replaced by setStars with the 1-based position
     * of the tapped star.
     */
    private String total = "5", environmental = "5", teacher = "5", service = "5";//评分
    private ScrollView scrollView;
    private LinearLayout layout_shuffling;
    private PublicShufflingImages publicShufflingImages = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_comment);

        // Extras are read before init because init puts activityName into the title text.
        Intent intent = getIntent();
        activityId = intent.getStringExtra("activityId");
        activityName = intent.getStringExtra("activityName");
        typeValue = intent.getStringExtra("typeValue");

        init();
        // The banner request uses userId, centerId and studentId inherited from the base activity.
        initShuffling();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The list is seeded with just the add button so the grid can offer photo selection before
        // any photo exists.
        mData.add(new ImageItem_bean(null, 2));//添加添加按钮  1=照片，2=添加图片按钮
        photoAdapter = new PhotoAdapter(this, mData);//创建adapter,传递给加载器

        // Four columns; setRecyclerViewHeight relies on this count to work out how many rows are
        // visible.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));//设置列表
        recyclerView.setAdapter(photoAdapter);//加载adapter
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        getKeyboardHide(findViewById(R.id.view), scrollView);
    }

    public void init() {
        appbar.setVisibility(View.GONE);
        title_left = (TextView) findViewById(R.id.tv_title_left);
        title_left.setOnClickListener(this);
        mTv_Type = (TextView) findViewById(R.id.type);
        mTv_Type.setText(activityName);
        mBtnSubmit = (TextView) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);
        mEt_Content = (EditText) findViewById(R.id.et_content);

        // Every child of each star row gets this activity as click listener; onClick then routes
        // the star ids back to setStars with the matching row.
        ll_total = (LinearLayout) findViewById(R.id.ll_total);
        for (int i = 0; i < ll_total.getChildCount(); i++)
            ll_total.getChildAt(i).setOnClickListener(this);
        ll_environmental = (LinearLayout) findViewById(R.id.ll_environmental);
        for (int i = 0; i < ll_environmental.getChildCount(); i++)
            ll_environmental.getChildAt(i).setOnClickListener(this);
        ll_teacher = (LinearLayout) findViewById(R.id.ll_teacher);
        for (int i = 0; i < ll_teacher.getChildCount(); i++)
            ll_teacher.getChildAt(i).setOnClickListener(this);
        ll_service = (LinearLayout) findViewById(R.id.ll_service);
        for (int i = 0; i < ll_service.getChildCount(); i++)
            ll_service.getChildAt(i).setOnClickListener(this);
        prompt_layout = (LinearLayout) findViewById(R.id.prompt_layout);

    }

    /**
     * 获取轮播图数据,并放到数据源
     */
    private void initShuffling() {
        layout_shuffling = (LinearLayout) findViewById(R.id.layout_shuffling);
        publicShufflingImages = new PublicShufflingImages(this);
        publicShufflingImages.ShufflingResponse(userId, centerId, studentId, "5");
        layout_shuffling.addView(publicShufflingImages);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Empty text blocks submission; ratings and photos are optional.
                if (mEt_Content.getText().toString().isEmpty()) {
                    Toast.makeText(this, "请输入内容!", Toast.LENGTH_SHORT).show();
                } else {
                    imgUpload();
                }
                break;
            case R.id.tv_title_left:
                finish();
                break;
            case R.id.img_totalscore_1:
            case R.id.img_totalscore_2:
            case R.id.img_totalscore_3:
            case R.id.img_totalscore_4:
            case R.id.img_totalscore_5:
                setStars(ll_total, view);
                break;
            case R.id.img_environmental_1:
            case R.id.img_environmental_2:
            case R.id.img_environmental_3:
            case R.id.img_environmental_4:
            case R.id.img_environmental_5:
                setStars(ll_environmental, view);
                break;
            case R.id.img_teacher_1:
            case R.id.img_teacher_2:
            case R.id.img_teacher_3:
            case R.id.img_teacher_4:
            case R.id.img_teacher_5:
                setStars(ll_teacher, view);
                break;
            case R.id.img_service_1:
            case R.id.img_service_2:
            case R.id.img_service_3:
            case R.id.img_service_4:
            case R.id.img_service_5:
                setStars(ll_service, view);
                break;
        }

    }

    /**
     * 判断子view的属于父view的第几个，记录评分并更新星星显示
     */
    private void setStars(LinearLayout layout, View v) {
        int count = layout.getChildCount();
        // indexOfChild is 0-based, so tapping the third star of a row gives pos 3.
        int pos = layout.indexOfChild(v) + 1;
        switch (layout.getId()) {
            case R.id.ll_total:
                total = String.valueOf(pos);
                break;
            case R.id.ll_environmental:
                environmental = String.valueOf(pos);
                break;
            case R.id.ll_teacher:
                teacher = String.valueOf(pos);
                break;
            case R.id.ll_service:
                service = String.valueOf(pos);
                break;
        }
        // With pos 3 in a five-star row, children 0 to 2 get the selected image and children 3 and
        // 4 the unselected one; every child is cast to ImageView, so a row must hold only
        // ImageViews.
        for (int i = 0; i < pos; i++) {
            ((ImageView) layout.getChildAt(i)).setImageResource(R.drawable.leve_selected);
        }
        for (int j = pos; j < count; j++) {
            ((ImageView) layout.getChildAt(j)).setImageResource(R.drawable.leve_not_selected);
        }
    }

    /**
     * 打开图片预览，结果在onActivityResult中处理
     */
    public void previewPhoto(Intent intent) {
        // Request code 1 is the one onActivityResult checks before reading the selected photos.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> photos = null;

        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }

            // mData is rebuilt from scratch: the photos returned by the picker come first as type
            // 1 items.
            mData.clear();
            if (photos != null) {
                for (int i = 0; i < photos.size(); i++) {
                    mData.add(new ImageItem_bean(photos.get(i), 1));
                }
                // Without a delete in the adapter, earlier picks in imagelist that the picker did
                // not return are appended again, with judge skipping paths already present; after
                // a delete, imagelist is instead reset to the returned photos and the flag
                // cleared.
                if (!photoAdapter.isDelete) {//判断是否执行了删除操作
                    for (int i = 0; i < imagelist.size(); i++) {
                        if (!judge(imagelist.get(i))) {
                            mData.add(new ImageItem_bean(imagelist.get(i), 1));
                        }
                    }
                } else {
                    imagelist.clear();
                    for (int i = 0; i < mData.size(); i++) {
                        imagelist.add(mData.get(i).getListImage());
                    }
                    photoAdapter.isDelete = false;
                }
                // The add button is added back last, and only when the picker returned a list.
                mData.add(new ImageItem_bean(null, 2));//添加添加按钮  1=照片，2=添加图片按钮
            }
            imagelist.clear();
            // Stopping at size - 1 leaves out the trailing add button; with an empty mData the
            // bound is -1 and nothing is copied.
            for (int i = 0; i < mData.size() - 1; i++) {
                imagelist.add(mData.get(i).getListImage());
            }
            // If no picker list came back, mData is still empty here, so imagelist is cleared and
            // only the add button is restored.
            if (photoAdapter.getItemCount() == 0) {
                imagelist.clear();
                mData.add(new ImageItem_bean(null, 2));//添加添加按钮  1=照片，2=添加图片按钮
            }
            setRecyclerViewHeight(recyclerView);//设置RecyclerView的高度
            photoAdapter.notifyDataSetChanged();

            // More than one item means at least one photo besides the add button, so the prompt is
            // hidden.
            if (photoAdapter.getItemCount() > 1) {
                prompt_layout.setVisibility(View.GONE);
            } else {
                prompt_layout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 改变recyclerView布局行数高度，该最大高度是3行
     */
    private void setRecyclerViewHeight(RecyclerView recyclerview) {
        int pxHeight = DisplayUtil.dip2px(this, 80);//每张图片的高度
        int pxMargin = DisplayUtil.dip2px(this, 4);//RecyclerView的margin
        int RecyclerView_Height = 0;//重新赋值后的recyclerview的总高度
        // Rows follow the four columns: up to 4 items take one row, 5 to 8 two rows, 9 or more
        // three rows, so the height stops growing after three rows; for example 6 items give 2 ×
        // 80 dp + 2 × 4 dp, which is 168 dp in pixels.
        if (photoAdapter.getItemCount() < 4 || photoAdapter.getItemCount() == 4) {
            RecyclerView_Height = pxHeight + pxMargin;
        } else if (photoAdapter.getItemCount() > 4 && photoAdapter.getItemCount() < 9) {
            RecyclerView_Height = pxHeight * 2 + pxMargin * 2;
        } else if (photoAdapter.getItemCount() > 8) {
            RecyclerView_Height = pxHeight * 3 + pxMargin * 3;
        }
        ViewGroup.LayoutParams params = recyclerview.getLayoutParams();
        params.height = RecyclerView_Height;
        recyclerview.setLayoutParams(params);
    }

    /**
     * 判断该张图片是否在集合中
     */
    private boolean judge(String str) {
        // Linear scan of mData comparing each item's path to str; the add-button item has a null
        // path and never matches.
        boolean found = false;
        for (int i = 0; i < mData.size(); i++) {
            if (str.equals(mData.get(i).getListImage())) {//判断该张图片是否在集合中
                found = true;//表明在集合中
                break;
            }
        }
        return found;
    }

    private void imgUpload() {
        // isDialog tells requestCommentActivity to reuse this dialog rather than open a second one.
        pd = MyLoading.getInstance().getProgressDialog(this, getString(R.string.waiting));
        isDialog = true;
        // When there are photos the comment is sent only after the upload succeeds, carrying the
        // server's returned image list serialized by Gson as a JSON string.
        if (imagelist.size() > 0 && imagelist != null) {
            ApiParameters par = new ApiParameters();
            par.addGETParam("Type", "activityComment");
            par.addImgList(imagelist);
            ApiRequests.uploadImage(new ApiCallBack<ImageResponse>() {
                @Override
                public void onSuccess(ImageResponse responseInfo) {
                    Gson gson = new Gson();
                    String json = gson.toJson(responseInfo.getList());
                    requestCommentActivity(activityId, total, environmental, teacher, service, mEt_Content.getText().toString(), json);
                }

                @Override
                public void onFailure(Exception e) {
                    // On upload failure the comment is not sent and the dialog is closed so the
                    // user can try again.
                    Toast.makeText(ActivityCommentActivity.this, getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            }, null, par);
        } else {
            requestCommentActivity(activityId, total, environmental, teacher, service, mEt_Content.getText().toString(), "");
        }

    }

    /**
     * @param totalCommentStar     总分
     * @param environmentCommentStar 环境评分
     * @param teacherCommentStar     老师评分
     * @param serviceCommentStar    服务评分
     */
    private void requestCommentActivity(String activityId, String totalCommentStar, String environmentCommentStar, String teacherCommentStar, String serviceCommentStar, String content, String images) {
        if(!isDialog){
            pd = MyLoading.getInstance().getProgressDialog(this, getString(R.string.waiting));
        }
        //未评分时默认为5
        String totalStar, environmentStar, teacherStar, serviceStar;
        // Each null rating falls back to the full score of 5 before the request is built.
        if (totalCommentStar == null)
            totalStar = "5";
        else totalStar = totalCommentStar;
        if (environmentCommentStar == null)
            environmentStar = "5";
        else environmentStar = environmentCommentStar;
        if (teacherCommentStar == null)
            teacherStar = "5";
        else teacherStar = teacherCommentStar;
        if (serviceCommentStar == null)
            serviceStar = "5";
        else serviceStar = serviceCommentStar;

        CommonRequests.activityComment(new ApiCallBack<CommentResponse>() {
            @Override
            public void onSuccess(CommentResponse responseInfo) {
                if (responseInfo != null) {
                    ApiError error = responseInfo.getError();
                    // Error code 0 means the comment was accepted: the server message is shown,
                    // result code 300 is returned to the caller and the screen closes; any other
                    // response falls through to the generic failure toast.
                    if (error.getErrCode() == 0) {
                        pd.dismiss();
                        Toast.makeText(ActivityCommentActivity.this, error.getErrMsg(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        setResult(300, intent);
                        finish();
                        return;
                    }
                }
                pd.dismiss();
                Toast.makeText(AppContext.getInstance().getApplicationContext(), "发表评论失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Exception e) {
                pd.dismiss();
                Toast.makeText(AppContext.getInstance().getApplicationContext(), getString(R.string.network_fails), Toast.LENGTH_LONG).show();
            }
        }, null, studentId, userId, activityId, totalStar, environmentStar, teacherStar, serviceStar, content, images);

    }

    //软键盘收起时将scrollView滚回顶部
    private void getKeyboardHide(final View v, final ScrollView scrollView) {
        // The listener runs on every layout pass of v.
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取屏幕的高度
                int screenHeight = v.getRootView().getHeight();
                //计算软件盘的高度
                int heightDifference = screenHeight - v.getHeight();
                //高度差小于100时，可以确定"软件盘"已经收起
                if (heightDifference < 100) {
                    scrollView.scrollTo(0, 0);
                }
            }

        });
    }
}
