/*
 * Compresses a bitmap as PNG, either into a fixed file or into an in-memory byte array that is
 * then turned into Base64 text.
 */
package com.bravemex.qdingding.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import com.bravemex.qdingding.app.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps a cropped head image: as a PNG file in AppConfig.IMAGE_DIR (each crop overwrites the last,
 * as in MyInfoActivity) or as Base64 text for the H5 pages.
 */
public class SaveBitmap {

    /**
     * @return the absolute path of the saved file
     */
    public static String saveBitmap(Bitmap bitmap) {
        File dir = new File(AppConfig.IMAGE_DIR);
        if (!dir.exists()) {
            // The mkdirs result is not checked; if the directory can't be made, opening the stream
            // throws and the catch below handles it.
            dir.mkdirs();
        }
        File file = new File(dir, "headImage.PNG");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            // Failures are only printed, and the path below is returned either way.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file.getAbsolutePath();
    }

    public static String bitmaptoString(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        // NO_WRAP leaves out line breaks, so the result is one continuous string.
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }
}
