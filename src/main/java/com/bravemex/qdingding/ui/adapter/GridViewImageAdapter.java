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
 * Plain BaseAdapter for a GridView of comment images. Each cell shows an entry of thumbImages, and
 * a tap opens the image browser at that cell's index.
 */
public class GridViewImageAdapter extends BaseAdapter {

    private ArrayList<String> thumbImages;
    private ArrayList<String> orginImages;
    private Context mContext;
    private DisplayImageOptions options;

    public GridViewImageAdapter(ArrayList<String> orginImages, ArrayList<String> thumbImages, Context context) {
        this.orginImages = orginImages;
        this.thumbImages = thumbImages;
        mContext = context;

    }

    @Override
    public int getCount() {
        // Count and items follow thumbImages only, so orginImages, when given, should hold the
        // same number of entries in the same order.
        return thumbImages.size();
    }

    @Override
    public Object getItem(int position) {
        return thumbImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    protected View inflate(int resource) {
        return LayoutInflater.from(mContext).inflate(resource, null);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final String imageUrl = thumbImages.get(position);

        final ViewHolder2 holder;
        if (convertView == null) {
            convertView = inflate(R.layout.item_grid_image);
            holder = new ViewHolder2();

            holder.image = (ImageView) convertView.findViewById(R.id.item_thread_grid_image);

            // The listener returns true for every event, so it takes the whole gesture. The
            // pressed look set on ACTION_DOWN is cleared on both ACTION_UP and ACTION_CANCEL so it
            // never stays on.
            holder.image.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ImageClick.click(holder.image, -80);
                            break;
                        case MotionEvent.ACTION_UP:
                            ImageClick.click(holder.image, 0);
                            // A null orginImages falls back to browsing the same list the grid
                            // shows. The holder's position is the one this view was bound to last.
                            if (orginImages != null) {
                                ImageClick.imageBrower(mContext, holder.position, orginImages);
                            } else {
                                ImageClick.imageBrower(mContext, holder.position, thumbImages);
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            ImageClick.click(holder.image, 0);
                            break;
                    }
                    return true;
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        // The tag is set on every bind, recycled views included, so it always matches the URL
        // being loaded.
        holder.image.setTag(imageUrl);
        holder.position = position;
        LoaderImage.onLoadingImage(imageUrl, holder.image, R.drawable.blank_img1);
        return convertView;
    }

    class ViewHolder2 {
        public ImageView image;
        public int position;
    }

}
