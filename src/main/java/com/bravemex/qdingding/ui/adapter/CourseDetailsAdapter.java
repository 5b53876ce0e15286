/*
 * Binds course comments into a RecyclerView. Each row shows the commenter's head image, nickname,
 * star rating, date, text and an optional grid of attached images. Every image URL is built by
 * appending a path to a fixed server prefix. Setting a header view sets the header count and
 * refreshes the list, and header holders receive no binding. Attached images are handed to
 * GridViewImageAdapter as full and thumbnail URLs, and the grid height is set from the image count
 * in steps of three.
 */
package com.bravemex.qdingding.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.adapter.BaseViewHolder;
import com.bravemex.qdingding.app.base.adapter.BottomViewHolder;
import com.bravemex.qdingding.http.LoaderImage;
import com.bravemex.qdingding.http.entity.CourseCommentsHttpObj;
import com.bravemex.qdingding.ui.utils.AddView;
import com.bravemex.qdingding.ui.widget.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import pelvirel.smklib.utils.sharedpref.DisplayUtil;

public class CourseDetailsAdapter extends BaseListAdapter<CourseCommentsHttpObj> {

    /**
     * Prefix joined to the head image and attachment paths to form every image URL.
     */
    private static final String IMAGE_SERVER_PATH = "http://images.example:8080/qdingding-webapp/cdn/image/";

    private View mHeaderView;

    public CourseDetailsAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewData(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {

        } else if (holder instanceof ContentViewHolder) {
            onBindContentData(holder, position);
        } else if (holder instanceof BottomViewHolder) {
            setBottomView((BottomViewHolder) holder);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        return mHeaderView != null ? new HeaderViewHolder(mHeaderView, mContext) : null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.list_item_type3, parent, false), mContext);
    }

    @Override
    public void setHeaderView(View headerView) {
        mHeaderCount = 1;
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    private void onBindContentData(RecyclerView.ViewHolder holder, int position) {
        // Positions at or beyond the comment count are left unbound.
        if (position < mDatas.size()) {
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            // LoaderImage shows the head image, with a blank placeholder while loading or on
            // failure.
            LoaderImage.onLoadingImage(IMAGE_SERVER_PATH+mDatas.get(position).getHeadImg(),contentViewHolder.userImage,R.drawable.blank_img1);
            // A second load of the same URL whose listener only logs failures. The bitmap it loads
            // is not put into any view.
            ImageLoader.getInstance().loadImage(IMAGE_SERVER_PATH+mDatas.get(position).getHeadImg(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A decoding failure carries no cause, so the type is logged with it.
                    Log.i("ImageLoader111", failReason.getType() + "------" + failReason.getCause());
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            contentViewHolder.username.setText(mDatas.get(position).getNickname());
            // Stars are rebuilt on every bind, so a recycled holder shows this comment's rating.
            contentViewHolder.stars_layout.removeAllViews();
            AddView.getInstance().AddStars(holder.itemView, mContext, mDatas.get(position).getTotalStar(), R.id.stars_layout);
            contentViewHolder.date.setText(mDatas.get(position).getDatetime());
            contentViewHolder.content.setText(mDatas.get(position).getContent());
            if (mDatas.get(position).getImages() != null && mDatas.get(position).getImages().size() > 0) {
                contentViewHolder.listImage.setVisibility(View.VISIBLE);
                ArrayList<String> orginImages = new ArrayList<String>();
                ArrayList<String> thumbImages = new ArrayList<String>();
                for (int i = 0; i < mDatas.get(position).getImages().size(); i++) {
                    // Each thumbnail URL is the original path with "_100x100" appended, so a path
                    // p gives p_100x100.
                    thumbImages.add(IMAGE_SERVER_PATH+mDatas.get(position).getImages().get(i).getOrginPath()+"_100x100");
                    orginImages.add(IMAGE_SERVER_PATH + mDatas.get(position).getImages().get(i).getOrginPath());
                }
                // A new grid adapter is built on every bind, so a recycled row never keeps another
                // comment's images.
                GridViewImageAdapter gvImageadapter = new GridViewImageAdapter(orginImages, thumbImages, mContext);
                contentViewHolder.listImage.setAdapter(gvImageadapter);
                // The grid height is sized from the thumbnail count, which always equals the
                // number of originals.
                setGridViewHeight(thumbImages.size(), contentViewHolder.listImage);
            } else {
                contentViewHolder.listImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps the image count to a grid height: up to 3 gives 105 dp, 4 to 6 gives 210 dp, and 7 to 9
     * gives 315 dp. Counts above 9 match no branch and give 0 dp. For example, 5 images give 210
     * dp, which DisplayUtil converts to pixels.
     */
    private void setGridViewHeight(int max, GridView mGridView) {
        int dpheight = 0;
        if (max <= 3) {
            dpheight = 105;
        } else if (max > 3 && max <= 6) {
            dpheight = 210;
        } else if (max > 6 && max <= 9) {
            dpheight = 315;
        }
        int pxHeight = DisplayUtil.dip2px(mContext, dpheight);
        ViewGroup.LayoutParams params = mGridView.getLayoutParams();
        params.height = pxHeight;
        mGridView.setLayoutParams(params);
    }

    public class HeaderViewHolder extends BaseViewHolder {
        HeaderViewHolder(View view, Context context) {
            super(view, context);
        }
    }

    public class ContentViewHolder extends BaseViewHolder {

        private ImageView userImage;
        private TextView username;
        private LinearLayout stars_layout;
        private TextView date;
        private TextView content;
        private MyGridView listImage;

        ContentViewHolder(View view, Context context) {
            super(view, context);
            // The white row background is set once when the holder is created, not on each bind.
            view.setBackgroundColor(Color.parseColor("#ffffff"));
            userImage = (ImageView) view.findViewById(R.id.userImage);
            username = (TextView) view.findViewById(R.id.username);
            stars_layout = (LinearLayout) view.findViewById(R.id.stars_layout);
            date = (TextView) view.findViewById(R.id.date);
            content = (TextView) view.findViewById(R.id.content);
            listImage = (MyGridView) view.findViewById(R.id.listImage);

        }
    }
}
