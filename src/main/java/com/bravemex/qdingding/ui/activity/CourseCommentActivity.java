/*
 * Lets the user rate a course on four star rows, write text and attach photos, then posts the
 * comment to the server. A submit click runs imgUpload. If there are photo paths in imagelist, it
 * uploads them first and passes the returned list as JSON to requestCommentCourse. Otherwise it
 * goes straight to requestCommentCourse with an empty image string. Photo choices come back
 * through onActivityResult, which rebuilds both mData (the adapter's list) and imagelist (the
 * plain paths). The progress dialog pd is shared by both network steps. The isDialog flag stops
 * the second step from opening a second dialog. On a successful post the activity sets result code
 * 300 and finishes.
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

/**
 * Descriptions：课程评论页面
 */
public class CourseCommentActivity extends BaseLayoutActivity implements View.OnClickListener {
        private TextView mTv_Type, mBtnSubmit;
        private LinearLayout ll_total, ll_environmental, ll_teacher, ll_service, layout_shuffling;
        private RecyclerView recyclerView;
        private EditText mEt_Content;
        private TextView title_left;
        /**
         * Backing list handed to PhotoAdapter. Entries of type 1 hold a photo path, and a
         * null-path entry of type 2 is kept as the last item, which later code relies on when it
         * drops the final entry.
         */
        private ArrayList<ImageItem_bean> mData = new ArrayList<>();
        /**
         * Paths of the currently chosen photos, rebuilt in onActivityResult from every mData entry
         * except the last, and sent by imgUpload.
         */
        private List<String> imagelist = new ArrayList<>();
        String courseId, typeId, typeValue;
        /**
         * Ratings are kept as the strings "1" to "5" and start at "5", so any row the user never
         * taps is submitted as five stars.
         */
        private String total = "5";
        private String environmental = "5";
        private String teacher = "5";
        private String service = "5";
        /**
         * imgUpload creates pd and sets isDialog to true, so requestCommentCourse reuses that
         * dialog instead of creating another.
         */
        private AlertDialog pd = null;
        private boolean isDialog = false;
        private LinearLayout prompt_layout;
        /**
         * Upload "Type" parameter, chosen in imgUpload from typeId.
         */
        private String typePhoto = "courseComment";
        private PhotoAdapter photoAdapter;
        private TextView tv_title_left;
        private ScrollView scrollView;
        private PublicShufflingImages publicShufflingImages = null;

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setMyContentView(R.layout.activity_course_comment);
                Intent intent = getIntent();
                // The extras must be read before init runs, because init writes typeValue into the
                // type label.
                courseId = intent.getStringExtra("courseId");
                typeId = intent.getStringExtra("typeId");
                typeValue = intent.getStringExtra("typeValue");
                init();
                initShuffling();
                recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                // Seeds the grid with the trailing type-2 entry so one cell shows before any photo
                // is picked.
                mData.add(new ImageItem_bean(null, 2));
                photoAdapter = new PhotoAdapter(this, mData);
                // Four columns per row; setRecyclerViewHeight assumes this width when it turns the
                // item count into a row count.
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
                recyclerView.setAdapter(photoAdapter);
                scrollView = (ScrollView) findViewById(R.id.scrollView);
                findViewById(R.id.view);
        }

        public void init() {
                // The base layout's app bar is hidden, and leaving the screen goes through
                // tv_title_left, which onClick answers with finish().
                appbar.setVisibility(View.GONE);
                title_left = (TextView) findViewById(R.id.tv_title_left);
                title_left.setOnClickListener(this);
                mTv_Type = (TextView) findViewById(R.id.type);
                mTv_Type.setText(typeValue);
                mBtnSubmit = (TextView) findViewById(R.id.btn_submit);
                mBtnSubmit.setOnClickListener(this);
                mEt_Content = (EditText) findViewById(R.id.et_content);

                ll_total = (LinearLayout) findViewById(R.id.ll_total);
                // Every child of each star row gets this activity as its click listener. onClick
                // then sends the tap to setStars together with the row it belongs to.
                for (int i = 0; i < ll_total.getChildCount(); i++) {
                        ll_total.getChildAt(i).setOnClickListener(this);
                }
                ll_environmental = (LinearLayout) findViewById(R.id.ll_environmental);
                for (int i = 0; i < ll_environmental.getChildCount(); i++) {
                        ll_environmental.getChildAt(i).setOnClickListener(this);
                }
                ll_teacher = (LinearLayout) findViewById(R.id.ll_teacher);
                for (int i = 0; i < ll_teacher.getChildCount(); i++) {
                        ll_teacher.getChildAt(i).setOnClickListener(this);
                }
                ll_service = (LinearLayout) findViewById(R.id.ll_service);
                for (int i = 0; i < ll_service.getChildCount(); i++) {
                        ll_service.getChildAt(i).setOnClickListener(this);
                }
                tv_title_left = (TextView) findViewById(R.id.tv_title_left);
                tv_title_left.setOnClickListener(this);

                prompt_layout = (LinearLayout) findViewById(R.id.prompt_layout);
        }

        private void initShuffling() {
                layout_shuffling = (LinearLayout) findViewById(R.id.layout_shuffling);
                publicShufflingImages = new PublicShufflingImages(this);
                // userId, centerId and studentId are fields of the base activity; "5" is passed
                // through unchanged.
                publicShufflingImages.ShufflingResponse(userId, centerId, studentId, "5");
                layout_shuffling.addView(publicShufflingImages);
        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                        case R.id.btn_submit:
                                // Only a completely empty text is refused; text made only of
                                // spaces passes and is submitted.
                                if (mEt_Content.getText().toString().isEmpty()) {
                                        Toast.makeText(this, "请输入内容!", Toast.LENGTH_SHORT).show();
                                } else {
                                        imgUpload();//图片上传
                                }
                                break;
                        // All twenty star ids funnel into setStars. The rating comes from the
                        // child's index in its row, not from the id, so reordering children in the
                        // layout changes the score.
                        case R.id.img_environmental_1:
                                setStars(ll_environmental, v);
                                break;
                        case R.id.img_environmental_2:
                                setStars(ll_environmental, v);
                                break;
                        case R.id.img_environmental_3:
                                setStars(ll_environmental, v);
                                break;
                        case R.id.img_environmental_4:
                                setStars(ll_environmental, v);
                                break;
                        case R.id.img_environmental_5:
                                setStars(ll_environmental, v);
                                break;
                        case R.id.img_service_1:
                                setStars(ll_service, v);
                                break;
                        case R.id.img_service_2:
                                setStars(ll_service, v);
                                break;
                        case R.id.img_service_3:
                                setStars(ll_service, v);
                                break;
                        case R.id.img_service_4:
                                setStars(ll_service, v);
                                break;
                        case R.id.img_service_5:
                                setStars(ll_service, v);
                                break;
                        case R.id.img_teacher_1:
                                setStars(ll_teacher, v);
                                break;
                        case R.id.img_teacher_2:
                                setStars(ll_teacher, v);
                                break;
                        case R.id.img_teacher_3:
                                setStars(ll_teacher, v);
                                break;
                        case R.id.img_teacher_4:
                                setStars(ll_teacher, v);
                                break;
                        case R.id.img_teacher_5:
                                setStars(ll_teacher, v);
                                break;
                        case R.id.img_totalscore_1:
                                setStars(ll_total, v);
                                break;
                        case R.id.img_totalscore_2:
                                setStars(ll_total, v);
                                break;
                        case R.id.img_totalscore_3:
                                setStars(ll_total, v);
                                break;
                        case R.id.img_totalscore_4:
                                setStars(ll_total, v);
                                break;
                        case R.id.img_totalscore_5:
                                setStars(ll_total, v);
                                break;
                        case R.id.tv_title_left:
                                finish();
                                break;
                }
        }

        //设置评分星级，参数1 父容器 参数2 子容器
        private void setStars(LinearLayout layout, View v) {
                int count = layout.getChildCount();
                // The position is 1-based. Tapping the third star gives pos 3, which is stored as
                // "3"; children 0 to 2 then get the selected image and children 3 and 4 the
                // unselected one.
                int pos = layout.indexOfChild(v) + 1;
                // The parent row's id decides which of the four rating fields is updated.
                switch (layout.getId()) {
                        case R.id.ll_environmental:
                                environmental = String.valueOf(pos);
                                break;
                        case R.id.ll_service:
                                service = String.valueOf(pos);
                                break;
                        case R.id.ll_teacher:
                                teacher = String.valueOf(pos);
                                break;
                        case R.id.ll_total:
                                total = String.valueOf(pos);
                                break;
                }
                for (int i = 0; i < pos; i++) {
                        ((ImageView) layout.getChildAt(i)).setImageResource(R.drawable.leve_selected);
                }
                for (int j = pos; j < count; j++) {
                        ((ImageView) layout.getChildAt(j)).setImageResource(R.drawable.leve_not_selected);
                }
        }

        public void previewPhoto(Intent intent) {
                // Request code 1 is the only code onActivityResult handles, so photo pickers must
                // be started through here.
                startActivityForResult(intent, 1);
        }

        @Override
        protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // Rebuilds the photo list from the picker's "SELECTED_PHOTOS" extra. If data or
                // the extra is null, mData is left empty and the empty-adapter branch below
                // restores the type-2 entry.
                if (resultCode == RESULT_OK && requestCode == 1) {
                        ArrayList<String> photos = null;
                        if (data != null) {
                                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        }
                        mData.clear();
                        if (photos != null) {
                                for (int i = 0; i < photos.size(); i++) {
                                        mData.add(new ImageItem_bean(photos.get(i), 1));
                                }
                                // PhotoAdapter.isDelete is a static flag shared with the adapter.
                                // When it is false, earlier paths missing from the new picks are
                                // appended through judge. For example, imagelist [a, b] and picks
                                // [b, c] give mData [b, c, a] plus the trailing entry.
                                if (!PhotoAdapter.isDelete) {//如果点击的不是删除栏目的按钮
                                        for (int i = 0; i < imagelist.size(); i++) {
                                                if (!judge(imagelist.get(i))) {
                                                        mData.add(new ImageItem_bean(imagelist.get(i), 1));
                                                }
                                        }
                                } else {//删除后按当前图片重建列表
                                        // After a delete, the returned list alone becomes the
                                        // selection, and the flag is cleared so the next pick
                                        // merges again.
                                        imagelist.clear();
                                        for (int i = 0; i < mData.size(); i++) {
                                                imagelist.add(mData.get(i).getListImage());
                                        }
                                        PhotoAdapter.isDelete = false;
                                }
                                mData.add(new ImageItem_bean(null, 2));
                        }
                        // Drops only the last mData entry, which is the type-2 entry, so imagelist
                        // ends up holding exactly the photo paths.
                        imagelist.clear();
                        for (int i = 0; i < mData.size() - 1; i++) {
                                imagelist.add(mData.get(i).getListImage());
                        }
                        // Restores the type-2 entry and an empty selection whenever the adapter
                        // reports no items.
                        if (photoAdapter.getItemCount() == 0) {
                                imagelist.clear();
                                mData.add(new ImageItem_bean(null, 2));
                        }
                        // The height must be set before notifyDataSetChanged so the grid is laid
                        // out at its new size.
                        setRecyclerViewHeight(recyclerView);
                        photoAdapter.notifyDataSetChanged();

                        // A count above 1 means at least one photo besides the trailing entry, so
                        // the prompt is hidden.
                        if (photoAdapter.getItemCount() > 1) {
                                prompt_layout.setVisibility(View.GONE);
                        } else {
                                prompt_layout.setVisibility(View.VISIBLE);
                        }
                }
        }

        private void setRecyclerViewHeight(RecyclerView recyclerview) {
                // Derives rows from the item count: up to 4 gives 1 row, 5 to 8 gives 2, and 9 or
                // more gives 3, each row being 80dp plus 4dp margin. For example, 6 items give
                // 2·80 + 2·4 = 168dp, converted to pixels; counts above 12 still get three rows.
                int cellHeight = DisplayUtil.dip2px(this, 80);
                int margin = DisplayUtil.dip2px(this, 4);
                int gridHeight = cellHeight;
                if (photoAdapter.getItemCount() < 4 || photoAdapter.getItemCount() == 4) {
                        gridHeight += margin;
                } else if (photoAdapter.getItemCount() > 4 && photoAdapter.getItemCount() < 9) {
                        gridHeight = gridHeight * 2 + (margin * 2);
                } else if (photoAdapter.getItemCount() > 8) {
                        gridHeight = gridHeight * 3 + (margin * 3);
                }
                ViewGroup.LayoutParams params = recyclerview.getLayoutParams();
                params.height = gridHeight;
                recyclerview.setLayoutParams(params);
        }

        //判断string是否存在于列表
        private boolean judge(String str) {
                boolean result = false;
                // Linear scan comparing paths. str must be non-null, since equals is called on it,
                // while the null path of the type-2 entry simply never matches.
                for (int i = 0; i < mData.size(); i++) {
                        if (str.equals(mData.get(i).getListImage())) {
                                result = true;  //存在
                                break;
                        }
                }
                return result;
        }

        private void imgUpload() {
                // The dialog and flag are set before branching so both paths, and
                // requestCommentCourse, share this one dialog.
                pd = MyLoading.getInstance().getProgressDialog(CourseCommentActivity.this, getString(R.string.waiting));
                isDialog = true;
                if (imagelist.size() > 0 && imagelist != null) {
                        // Integer.parseInt throws NumberFormatException when typeId is null or not
                        // numeric. A value of 0 selects "courseComment", and anything else selects
                        // "outcourseComment".
                        if (Integer.parseInt(typeId) == 0) {
                                typePhoto = "courseComment";
                        } else {
                                typePhoto = "outcourseComment";
                        }
                        ApiParameters par = new ApiParameters();
                        par.addGETParam("Type", typePhoto);
                        par.addImgList(imagelist);
                        ApiRequests.uploadImage(new ApiCallBack<ImageResponse>() {
                                @Override
                                public void onSuccess(ImageResponse responseInfo) {
                                        // The uploaded images' list is serialized with Gson into
                                        // the images string of the comment request. pd stays open,
                                        // and requestCommentCourse reuses it.
                                        Gson gson = new Gson();
                                        String json = gson.toJson(responseInfo.getList());
                                        requestCommentCourse(typeId, courseId, total, environmental, teacher, service, mEt_Content.getText().toString(), json);
                                }

                                @Override
                                public void onFailure(Exception e) {
                                        // On upload failure the comment is not posted; the dialog
                                        // closes and the user can tap submit again.
                                        Toast.makeText(CourseCommentActivity.this, getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
                                        pd.dismiss();
                                }
                        }, null, par);
                } else {
                        // With no photos the comment is posted straight away with an empty images
                        // string.
                        requestCommentCourse(typeId, courseId, total, environmental, teacher, service, mEt_Content.getText().toString(), "");
                }
        }

        // 提交课程评论，未评分的项按5星处理
        private void requestCommentCourse(final String type,
                                          final String courseId,
                                          final String totalCommentStar,
                                          final String environmentCommentStar,
                                          final String teacherCommentStar,
                                          final String serviceCommentStar,
                                          final String content,
                                          final String images) {
                // Only creates a dialog when imgUpload has not already done so.
                if (!isDialog) {
                        pd = MyLoading.getInstance().getProgressDialog(CourseCommentActivity.this, getString(R.string.waiting));
                }

                // Because the fields start at "5", these fallbacks only matter for a caller
                // passing null directly.
                final String totalComms = totalCommentStar == null ? "5" : totalCommentStar;
                final String envComms = environmentCommentStar == null ? "5" : environmentCommentStar;
                final String teacComms = teacherCommentStar == null ? "5" : teacherCommentStar;
                final String servComms = serviceCommentStar == null ? "5" : serviceCommentStar;

                CommonRequests.courseComment(new ApiCallBack<CommentResponse>() {
                        @Override
                        public void onSuccess(CommentResponse responseInfo) {
                                // Only a non-null response with error code 0 counts as success. It
                                // shows the server's own message, returns result code 300 with an
                                // empty intent and closes the screen.
                                if (null != responseInfo) {
                                        ApiError error = responseInfo.getError();
                                        if (error.getErrCode() == 0) {
                                                CourseCommentActivity.this.pd.dismiss();
                                                Toast.makeText(CourseCommentActivity.this, error.getErrMsg(), Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent();
                                                setResult(300, intent);
                                                finish();
                                                return;
                                        }
                                }
                                // Any other response falls through to a generic failure toast. The
                                // screen stays open so the input is kept for another try.
                                CourseCommentActivity.this.pd.dismiss();
                                Toast.makeText(AppContext.getInstance().getApplicationContext(), "发表评论失败", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onFailure(Exception e) {
                                CourseCommentActivity.this.pd.dismiss();
                                Toast.makeText(AppContext.getInstance().getApplicationContext(), CourseCommentActivity.this.getString(R.string.network_fails), Toast.LENGTH_LONG).show();
                        }
                }, null, studentId, type, userId, courseId, totalComms, envComms, teacComms, servComms, content, images);

        }

        //判断键盘是否隐藏
        private void getKeyboardHide(final View v, final ScrollView scrollView) {
                // Adds a global layout listener that is never removed. On every layout pass, if
                // the root view is less than 100 pixels taller than v, the scroll view jumps back
                // to the top.
                v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                                if (v.getRootView().getHeight() - v.getHeight() < 100) { //说明键盘是隐藏状态，滚回顶部
                                        scrollView.scrollTo(0, 0);
                                }
                        }
                });
        }

}
