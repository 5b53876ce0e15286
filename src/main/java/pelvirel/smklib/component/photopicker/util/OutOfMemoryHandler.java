/*
 * Decodes an image file at a reduced power-of-two scale and returns it re-encoded as JPEG bytes at
 * quality 90. Each time decoding runs out of memory, it lowers the scale further and tries again.
 */
package pelvirel.smklib.component.photopicker.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 防止内存溢出的图片解码
 */
public class OutOfMemoryHandler {

    /**
     * 按2的幂采样解码图片，使宽高都小于目标的2倍；内存不足时加倍采样重试；返回JPEG字节，失败返回null
     */
    public static byte[] decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Example: a 4000x3000 file with target 800x600 stops at sample 4, since 4000/8 = 500 and
        // 3000/8 = 375 both fall below the target.
        while (opts.outWidth / (sample * 2) >= width || opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        // At most four attempts are made, with samples s, 2s, 4s and 8s.
        for (int i = 0; i < 4; i++, sample *= 2) {
            opts.inSampleSize = sample;
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
                if (bitmap == null) {
                    return null;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                bitmap.recycle();
                return baos.toByteArray();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
