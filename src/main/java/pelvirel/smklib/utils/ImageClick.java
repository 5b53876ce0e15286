/*
 * Helpers for tapped images: a brightness tint applied through a color filter, and a launcher for
 * the full-screen ImagePagerActivity browser.
 */
package pelvirel.smklib.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

import java.util.ArrayList;

import pelvirel.smklib.component.testphotoview.imagebrowser.ImagePagerActivity;

/**
 * 图片点击效果和查看大图
 */
public class ImageClick {

    /**
     * 按下时变暗（如-80），抬起时传0恢复
     */
    public static void click(ImageView imageView, int brightness) {
        // The fifth column adds brightness to red, green and blue and leaves alpha alone. For
        // example, -80 lowers a channel of 200 to 120, and 0 gives the identity matrix.
        ColorMatrix matrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0});
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * 打开全屏图片浏览，从第position张开始
     */
    public static void imageBrower(Context context, int position, ArrayList<String> urls) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // position becomes the pager's start index and appears as position+1 in its label.
        intent.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls);
        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
        context.startActivity(intent);
    }
}
