/*
 * Binds course photo sets (CoursePhotoHttpObj in mDatas) into RecyclerView rows through
 * BaseListAdapter. Each content row shows a theme line and a date line, plus a grid of that set's
 * images. The grid gets a new CoursePhotoImageAdapter on every bind and is then sized by image
 * count through setGridViewWidth and setGridViewHeight. Bottom rows go to the base class's
 * setBottomView, and this adapter builds no header row. A share area on each row passes the set's
 * title, description and page link to UMUtils.
 */
package com.bravemex.qdingding.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.adapter.BaseViewHolder;
import com.bravemex.qdingding.app.base.adapter.BottomViewHolder;
import com.bravemex.qdingding.http.entity.CourseItemImageHttpObj;
import com.bravemex.qdingding.http.entity.CoursePhotoHttpObj;
import com.bravemex.qdingding.ui.widget.MyGridView;
import com.bravemex.qdingding.utils.InDate;
import com.umeng.UMUtils;

import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.utils.sharedpref.DisplayUtil;

public class CoursePhotoAdapter extends BaseListAdapter<CoursePhotoHttpObj> {
    private String studentId;
    private String centerId;

    public CoursePhotoAdapter(Context context, String studentId, String centerId) {
        super(context);
        this.studentId = studentId;
        this.centerId = centerId;
    }


    /**
     * Dispatches by holder type. Content holders are filled from mDatas at position, bottom
     * holders go to setBottomView, and any other holder is left untouched.
     */
    @Override
    protected void onBindViewData(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {
            onBindViewContentData(holder, position);
        } else if (holder instanceof BottomViewHolder) {
            setBottomView((BottomViewHolder) holder);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        // Returning null means no header holder is built here, and setHeaderView below stores
        // nothing, so no header view is kept by this adapter.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
        // Inflates item_coursephoto against the parent without attaching it, since RecyclerView
        // attaches the row itself.
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_coursephoto, parent, false), mContext);
    }


    /**
     * The body is empty, so a header view passed in is dropped and mHeaderCount is not changed
     * here.
     */
    @Override
    public void setHeaderView(View headerView) {
    }

    /**
     * Caches the four views of one item_coursephoto row so that binding does not look them up
     * again.
     */
    public class ContentViewHolder extends BaseViewHolder {

        TextView theme;
        TextView date;
        MyGridView imageList;
        RelativeLayout layout_share;

        ContentViewHolder(View view, Context context) {
            super(view, context);
            theme = (TextView) view.findViewById(R.id.theme);
            date = (TextView) view.findViewById(R.id.date);
            imageList = (MyGridView) view.findViewById(R.id.imageList);
            layout_share = (RelativeLayout) view.findViewById(R.id.layout_share);
        }
    }

    private void onBindViewContentData(final RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        // Clevel, serial and theme are joined with no separator, so clevel "A", serial "3" and
        // theme "Colors" show as "A3Colors".
        viewHolder.theme.setText(mDatas.get(position).getClevel() + mDatas.get(position).getSerial()
                + mDatas.get(position).getTheme());
        // The date line is the ondate formatted by InDate.getTime1, followed by the day and the
        // section, each joined by a comma.
        String date = InDate.getTime1(mDatas.get(position).getOndate()) +
                "," + mDatas.get(position).getDay()
                + "," + mDatas.get(position).getSection();
        viewHolder.date.setText(date);
        List<CourseItemImageHttpObj> imageList = mDatas.get(position).getImages();
        // A null or empty image list hides the grid with GONE, so a recycled holder does not keep
        // showing the images of the row it last held.
        if (imageList != null && imageList.size() > 0) {
            viewHolder.imageList.setVisibility(View.VISIBLE);
            // Both lists are built from the same base URL and getOrginPath, and a thumbnail
            // differs only by the "_300x300" suffix, so item i in each list is the same image.
            ArrayList<String> orginImages = new ArrayList<>();
            ArrayList<String> thumbImages = new ArrayList<>();
            for (int i = 0; i < imageList.size(); i++) {
                orginImages.add("http://course-server.example:8080/qdingding-webapp/cdn/image/" + imageList.get(i).getOrginPath());
                thumbImages.add("http://course-server.example:8080/qdingding-webapp/cdn/image/" + imageList.get(i).getOrginPath() + "_300x300");
            }

            // A fresh grid adapter is built on every bind, so the grid always reads the current
            // row's two lists.
            CoursePhotoImageAdapter gvImageadapter = new CoursePhotoImageAdapter(orginImages, thumbImages, mContext);
            viewHolder.imageList.setAdapter(gvImageadapter);
            // Width, columns and height are set for every count, since the holder may last have
            // shown a set of another size.
            setGridViewWidth(imageList.size(), viewHolder.imageList);
            setGridViewHeight(imageList.size(), viewHolder.imageList);

        } else {
            viewHolder.imageList.setVisibility(View.GONE);
        }
        // The listener is set again on every bind and replaces the one from the holder's previous
        // row. It reads mDatas at the captured position only when tapped, not at bind time.
        viewHolder.layout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires mContext to be an Activity. A plain Context passed to the
                // constructor makes a tap throw ClassCastException.
                UMUtils umUtils = new UMUtils((Activity) mContext);
                umUtils.addSharePlatform();
                // The shared link is the server base joined with the item's relative getUrl path,
                // and umshare_icon is used as the share image.
                umUtils.setShareContent(mDatas.get(position).getTitle(), mDatas.get(position).getDescription(),
                        "http://course-server.example:8080" + mDatas.get(position).getUrl(), R.drawable.umshare_icon);
                // Share runs only after the platforms and the content have been set on the same
                // helper instance.
                umUtils.Share();

            }
        });

    }

    /**
     * One image gives 1 column at 105dp. Two images give 2 columns at 210dp, which is 105dp per
     * cell. Three or more go back to the layout's 3 columns at its own width.
     */
    private void setGridViewWidth(int max, GridView mGridView) {
        int dpwidth = 0;
        int numColumns = 0;
        if (max == 1) {
            dpwidth = 105;
            numColumns = 1;
        } else if (max == 2) {
            dpwidth = 210;
            numColumns = 2;
        } else {
            // With three or more images, the column count is reset to 3 and the width to
            // WRAP_CONTENT. The early return skips the dp-to-pixel sizing below.
            mGridView.setNumColumns(3);
            ViewGroup.LayoutParams params = mGridView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mGridView.setLayoutParams(params);
            return;
        }
        mGridView.setNumColumns(numColumns);
        // DisplayUtil.dip2px converts the dp width to pixels, which is the unit LayoutParams.width
        // expects.
        int pxwidth = DisplayUtil.dip2px(mContext, dpwidth);
        // The params are read, changed and set back, because setLayoutParams makes the grid
        // request a new layout with the new width.
        ViewGroup.LayoutParams params = mGridView.getLayoutParams();
        params.width = pxwidth;
        mGridView.setLayoutParams(params);
    }

    /**
     * 4–6 images give 190dp and 7 or more give 295dp. CoursePhotoImageAdapter shows at most 9
     * cells, so 295dp covers three rows. Up to 3 images go back to the layout's own height.
     */
    private void setGridViewHeight(int max, GridView mGridView) {
        int dpheight = 0;
        // For example, 5 images pass only the first check and get 190dp, while 8 images pass both
        // checks, so the later assignment leaves 295dp.
        if (max > 3) {
            if (max > 3) {
                dpheight = 190;
            }
            if (max > 6) {
                dpheight = 295;
            }
            int pxHeight = DisplayUtil.dip2px(mContext, dpheight);
            ViewGroup.LayoutParams params = mGridView.getLayoutParams();
            params.height = pxHeight;
            mGridView.setLayoutParams(params);
        } else {
            // Three or fewer images reset the height to WRAP_CONTENT, which clears a fixed height
            // left on a recycled holder by a larger set.
            ViewGroup.LayoutParams params = mGridView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mGridView.setLayoutParams(params);
        }

    }

}
