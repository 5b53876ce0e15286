/*
 * Binds a list of ImageItem_bean to a RecyclerView. Items of type 2 show the add view and open the
 * picker on tap; every other type loads its local file path as an image and has no click action.
 * openPicker limits the selection to the number of photos still allowed and hands the intent to
 * the hosting comment activity.
 */
package com.bravemex.qdingding.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.bean.ImageItem_bean;
import com.bravemex.qdingding.http.LoaderImage;
import com.bravemex.qdingding.ui.activity.ActivityCommentActivity;
import com.bravemex.qdingding.ui.activity.CourseCommentActivity;

import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * 评论的图片网格: type 1 是已选的照片, type 2 是"添加图片"按钮, which opens the picker through the
 * host's previewPhoto (the result comes back to its onActivityResult).
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    /**
     * 最多9张照片
     */
    private static final int MAX_PHOTOS = 9;
    /**
     * Read by the hosts: when true, the returned photos replace the earlier ones instead of adding
     * to them. Only the picker opens from this grid, so it stays false.
     */
    public static boolean isDelete = false;
    private Context mContext;
    private List<ImageItem_bean> mData;

    public PhotoAdapter(Context context, List<ImageItem_bean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        ImageItem_bean item = mData.get(position);
        if (item.getType() == 2) {
            holder.image.setVisibility(View.GONE);
            holder.add.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPicker();
                }
            });
        } else {
            holder.add.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            // Bound views are recycled, so the listener is cleared to keep a photo from inheriting
            // the add button's click from an earlier bind.
            holder.itemView.setOnClickListener(null);
            // getListImage is a file path, which is turned into a file URI for the loader.
            LoaderImage.onLoadingImage("file://" + item.getListImage(), holder.image, R.drawable.blank_img1);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private void openPicker() {
        // The add button is the one item that is not a photo.
        int count = MAX_PHOTOS - (mData.size() - 1);
        // With 9 photos plus the button, count is 0 and the tap does nothing.
        if (count <= 0) {
            return;
        }
        PhotoPickerIntent intent = new PhotoPickerIntent(mContext);
        // Caps how many photos the user may pick in this picker session.
        intent.setPhotoCount(count);
        intent.setShowCamera(true);
        if (mContext instanceof CourseCommentActivity) {
            ((CourseCommentActivity) mContext).previewPhoto(intent);
        } else {
            ((ActivityCommentActivity) mContext).previewPhoto(intent);
        }
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View add;

        /**
         * Both child views come from item_photo, and onBindViewHolder decides which one is
         * visible.
         */
        PhotoViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.photo_image);
            add = itemView.findViewById(R.id.photo_add);
        }
    }
}
