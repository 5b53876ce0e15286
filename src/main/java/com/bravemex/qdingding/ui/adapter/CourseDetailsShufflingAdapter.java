/*
 * A banner holder that creates one stretched ImageView and loads each page's image URL into it,
 * showing the placeholder drawable until the image arrives.
 */
package com.bravemex.qdingding.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.http.LoaderImage;

/**
 * 课程详情滚动图Holder: the course's images only, no link
 */
public class CourseDetailsShufflingAdapter implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        // The banner calls createView before UpdateUI for this holder, and UpdateUI reuses the
        // view stored here.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        LoaderImage.onLoadingImage(data, imageView, R.drawable.icon_placeholder);
    }
}
