/*
 * Feeds one photo set into a GridView, showing at most nine cells. Each cell loads its thumbnail
 * URL through LoaderImage, with blank_img1 as the placeholder. Views are recycled through a
 * ViewHolder2 stored in the view's tag. That holder also records the position last bound, and the
 * touch listener reads it when the finger lifts. Touches darken and restore the image through
 * ImageClick.click, and the release opens ImageClick.imageBrower with the full list.
 */
package com.bravemex.qdingding.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.http.LoaderImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import pelvirel.smklib.utils.ImageClick;

/**
 * Grid adapter for one photo set. Cells load from thumbImages, and a tap opens the image browser
 * on orginImages, or on thumbImages when orginImages is null.
 */
public class CoursePhotoImageAdapter extends BaseAdapter {

    private Context mContext;
    private DisplayImageOptions options;
    private ArrayList<String> orginImages;
    private ArrayList<String> thumbImages;

    public CoursePhotoImageAdapter(ArrayList<String> orginImages, ArrayList<String> thumbImages, Context context) {
        this.orginImages = orginImages;
        this.thumbImages = thumbImages;
        this.mContext = context;

    }

    /**
     * Caps the count at 9. A set of 12 thumbnails gives 9 cells, while the browser opened on
     * release is still passed the full list.
     */
    public int getCount() {
        return (thumbImages.size() <= 9) ? thumbImages.size() : 9;
    }


    /**
     * Returns the thumbnail URL at position, not the original-size URL.
     */
    public Object getItem(int position) {
        return thumbImages.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflating with a null parent means the root's layout_ attributes are not applied against the
     * grid.
     */
    protected View inflate(int resource) {
        return LayoutInflater.from(mContext).inflate(resource, null);
    }

    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        final ViewHolder2 holder;
        // Needs position to be below thumbImages.size(), which getCount guarantees by never
        // exceeding the list size.
        final String imageUrl = thumbImages.get(position);

        if (convertView == null) {
            convertView = inflate(R.layout.item_grid_image);
            holder = new ViewHolder2();
            holder.image = (ImageView) convertView
                    .findViewById(R.id.item_thread_grid_image);
            // Adds 10 pixels of bottom padding under each image to separate the rows.
            holder.image.setPadding(0, 0, 0, 10);
            final ViewHolder2 finalHolder = holder;
            // The listener is added once per newly inflated view. It reads finalHolder.position at
            // release time, so a recycled view opens the browser at the cell it now shows.
            holder.image.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The press value is passed on ACTION_DOWN, and 0 is passed on both
                            // ACTION_UP and ACTION_CANCEL, so the effect is undone however the
                            // touch ends.
                            ImageClick.click(finalHolder.image, -80);
                            break;
                        case MotionEvent.ACTION_UP:
                            ImageClick.click(finalHolder.image,0);
                            // The holder's position is the one this view was bound to last.
                            if(orginImages!=null){
                                ImageClick.imageBrower(mContext, finalHolder.position,
                                        orginImages);
                            }else {
                                ImageClick.imageBrower(mContext, finalHolder.position,
                                        thumbImages);
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            ImageClick.click(finalHolder.image,0);
                            break;
                        default:
                            break;
                    }
                    // Returning true consumes every touch event, so the image gets no separate
                    // click handling.
                    return true;
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        holder.image.setTag(imageUrl);
        // Must be refreshed on every bind, because convertView can come back for a different cell
        // than the one it was created for.
        holder.position = position;
        LoaderImage.onLoadingImage(imageUrl, holder.image, R.drawable.blank_img1);

        return convertView;
    }


    class ViewHolder2 {
        public ImageView image;
        public int position;
    }

}
