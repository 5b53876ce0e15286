/*
 * Shows course comments in a RecyclerView on top of BaseListAdapter, with an optional header view
 * and the base class's bottom row. Each content row sets the commenter's name, date and text,
 * loads the avatar, rebuilds the star rating and, when the comment has images, fills a grid of
 * thumbnails whose taps open the full-size images. setGridViewWidth and setGridViewHeight choose
 * the grid's columns, width and height from the image count and write them into its layout params.
 * A header appears only after setHeaderView, since onCreateHeaderView builds one only from
 * mHeaderView.
 */
package com.bravemex.qdingding.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.adapter.BaseViewHolder;
import com.bravemex.qdingding.app.base.adapter.BottomViewHolder;
import com.bravemex.qdingding.http.LoaderImage;
import com.bravemex.qdingding.http.entity.CourseCommentsHttpObj;
import com.bravemex.qdingding.http.entity.CourseItemImageHttpObj;
import com.bravemex.qdingding.ui.utils.AddView;
import com.bravemex.qdingding.ui.widget.MyGridView;
import com.bravemex.qdingding.ui.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.utils.sharedpref.DisplayUtil;

public class HotCommentsAdapter extends BaseListAdapter<CourseCommentsHttpObj> {

    private View mHeaderView;
    private DisplayImageOptions options;

    public HotCommentsAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewData(RecyclerView.ViewHolder holder, int position) {
        // The header row is a view supplied by the caller, so nothing in it is bound here.
        if (holder instanceof HeaderViewHolder) {

        } else if (holder instanceof ContentViewHolder) {
            onBindContentView(holder, position);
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
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_hotcomments, parent, false), mContext);
    }

    @Override
    public void setHeaderView(View headerView) {
        // Fixes the header count at one and stores the view that onCreateHeaderView wraps. A
        // second call swaps the view but never adds a second header row, and notifyDataSetChanged
        // makes the list lay itself out again with it.
        mHeaderCount = 1;
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    /**
     * 绑定内容
     */
    private void onBindContentView(RecyclerView.ViewHolder holder, int position) {

        final ContentViewHolder contentHolder = (ContentViewHolder) holder;
        contentHolder.username.setText(mDatas.get(position).getNickname());
        contentHolder.date.setText(mDatas.get(position).getDatetime());
        contentHolder.content.setText(mDatas.get(position).getContent());
        //加载头像
        String userImgUrl = "http://media.example:8080/webapp/cdn/image/" + mDatas.get(position).getHeadImg();
        // The avatar path from getHeadImg is appended to a fixed image base address, with
        // blank_img1 passed as the placeholder.
        LoaderImage.onLoadingImage(userImgUrl, ((ContentViewHolder) holder).userImage, R.drawable.blank_img1);

        // Stars are rebuilt on every bind, so a recycled holder shows this comment's rating and
        // never a second set.
        ((ContentViewHolder) holder).stars_layout.removeAllViews();
        AddView.getInstance().AddStars(holder.itemView, mContext, mDatas.get(position).getTotalStar(), R.id.stars_layout);

        /**
         * 判断图片数量
         */

        if (null != mDatas.get(position).getImages()) {
            int listimagesize = mDatas.get(position).getImages().size();
            List<CourseItemImageHttpObj> imageList = mDatas.get(position).getImages();
            ArrayList<String> thumbImages = new ArrayList<>();//100x100缩略图，在列表中显示
            ArrayList<String> orginImages = new ArrayList<>();//原图，点击后浏览
            // thumbImages gets the "_100x100" variant shown in the grid, and orginImages gets the
            // plain path. orginImages is passed first and is the list the browser opens on tap.
            for (int i = 0; i < listimagesize; i++) {
                thumbImages.add("http://media.example:8080/webapp/cdn/image/" + imageList.get(i).getOrginPath() + "_100x100");
                orginImages.add("http://media.example:8080/webapp/cdn/image/" + imageList.get(i).getOrginPath());
            }
            GridView mGridView = ((ContentViewHolder) holder).listImage;
            // An empty image list hides the grid the same way a null list does.
            if (listimagesize > 0) {
                // Visibility is set back to VISIBLE because a recycled holder may have been hidden
                // by an earlier comment with no images.
                mGridView.setVisibility(View.VISIBLE);
                // A new GridViewImageAdapter is made on each bind, holding only this comment's two
                // URL lists.
                GridViewImageAdapter gvImageadapter = new GridViewImageAdapter(orginImages, thumbImages, mContext);
                mGridView.setAdapter(gvImageadapter);

                setGridViewWidth(listimagesize, mGridView);  //设置gridview宽度

                setGridViewHeight(thumbImages.size(), mGridView); //设置gridview高度

            } else {
                mGridView.setVisibility(View.GONE);
            }

        } else {
            ((ContentViewHolder) holder).listImage.setVisibility(View.GONE);
        }

    }

    /**
     * One image gives one 105dp column, two give 210dp in two columns, and three or more give
     * 330dp in three columns of 110dp. The dp width is turned into pixels with DisplayUtil.dip2px
     * and written into the grid's current layout params, which must already exist.
     */
    private void setGridViewWidth(int max, GridView mGridView) {
        int pxWidth;
        int numColumns;
        int dpwidth;
        if (max == 1) {
            dpwidth = 105;
            numColumns = 1;
        } else if (max == 2) {
            dpwidth = 210;
            numColumns = 2;
        } else {
            dpwidth = 330;
            numColumns = 3;
        }
        mGridView.setNumColumns(numColumns);
        pxWidth = DisplayUtil.dip2px(
                mContext, dpwidth);
        ViewGroup.LayoutParams params = mGridView.getLayoutParams();
        params.width = pxWidth;
        mGridView.setLayoutParams(params);
    }


    /**
     * Height grows in 105dp rows of up to three images: one to three images give 105dp, four to
     * six give 210dp, and seven to nine give 315dp. Example: five images give two rows of 210dp,
     * next to the 330dp three-column width from setGridViewWidth.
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

        int pxHeight = DisplayUtil.dip2px(
                mContext, dpheight);
        ViewGroup.LayoutParams params = mGridView.getLayoutParams();
        params.height = pxHeight;
        mGridView.setLayoutParams(params);
    }

    public class ContentViewHolder extends BaseViewHolder {

        private LinearLayout layout;
        private RoundImageView userImage;
        private TextView username;
        private LinearLayout stars_layout;
        private TextView date;
        private TextView content;
        private MyGridView listImage;


        /**
         * Finds each child view once per inflated row, so each bind only updates content.
         */
        ContentViewHolder(View view, Context context) {
            super(view, context);
            layout = (LinearLayout) view.findViewById(R.id.layout);
            userImage = (RoundImageView) view.findViewById(R.id.userImage);
            username = (TextView) view.findViewById(R.id.username);
            stars_layout = (LinearLayout) view.findViewById(R.id.stars_layout);
            date = (TextView) view.findViewById(R.id.date);
            content = (TextView) view.findViewById(R.id.content);
            listImage = (MyGridView) view.findViewById(R.id.listImage);
        }
    }

    public class HeaderViewHolder extends BaseViewHolder {

        /**
         * Wraps the supplied header view with no child lookups, since nothing in it is bound.
         */
        HeaderViewHolder(View view, Context context) {
            super(view, context);
        }
    }
}
