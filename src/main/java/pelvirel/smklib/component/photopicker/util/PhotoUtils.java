/*
 * Returns a path to a photo that needs no rotation. When Bimp reports 0 degrees this is the source
 * itself; otherwise it is a rotated JPEG copy written into dir.
 */
package pelvirel.smklib.component.photopicker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

import pelvirel.smklib.component.photopicker.controller.Bimp;

/**
 * 选取照片后的路径转换
 */
public class PhotoUtils {

    /**
     * 照片带旋转角度时，把转正后的照片存入dir并返回新路径；无需旋转或失败时返回原路径
     */
    public static String newImagePath(Context context, String srcPath, String dir) {
        int degree = Bimp.readPictureDegree(srcPath);
        if (degree == 0) {
            return srcPath;
        }
        try {
            Bitmap bitmap = Bimp.rotateBitmap(degree, BitmapFactory.decodeFile(srcPath));
            // Example: srcPath /a/IMG_1.jpg gives dir/rotated_IMG_1.jpg, and an existing file of
            // that name is overwritten.
            File file = new File(dir, "rotated_" + new File(srcPath).getName());
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            bitmap.recycle();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Any exception or out-of-memory error falls back to the unrotated source path.
        return srcPath;
    }
}
