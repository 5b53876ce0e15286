/*
 * Static helpers that hand a url and an ImageView to the shared ImageLoader singleton, which loads
 * the image asynchronously. Both public methods build their options through getOptions, so
 * placeholders, caching and the bitmap format are always the same; they differ only in the
 * displayer passed in.
 */
package com.bravemex.qdingding.http;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import pelvirel.smklib.utils.sharedpref.DisplayUtil;

/**
 * Loads network images into views through Universal Image Loader (set up by AppContext), cached
 * in memory and on disk. The placeholder shows while loading, for an empty url and on failure.
 */
public class LoaderImage {

    public static void onLoadingImage(String url, ImageView imageView, int placeholder) {
        ImageLoader.getInstance().displayImage(url, imageView, getOptions(placeholder, null));
    }

    /**
     * The same with rounded corners (5 dp).
     */
    public static void onLoadingtoRoundImage(String url, ImageView imageView, int placeholder) {
        // The 5 dp radius is converted to pixels with the view's own context, so it scales with
        // screen density; the view must not be null.
        int radius = DisplayUtil.dip2px(imageView.getContext(), 5);
        ImageLoader.getInstance().displayImage(url, imageView,
                getOptions(placeholder, new RoundedBitmapDisplayer(radius)));
    }

    private static DisplayImageOptions getOptions(int placeholder, BitmapDisplayer displayer) {
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888 and drops transparency.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        // A null displayer leaves the library's default displayer in place, which is what
        // onLoadingImage relies on.
        if (displayer != null) {
            builder.displayer(displayer);
        }
        return builder.build();
    }
}
