/*
 * Launches the system crop activity on an image taken by the camera or picked from the album,
 * working through the shared static state of ImageBoss. PHOTO_ACTION selects the source URI, and
 * the new output path and URI are written back into ImageBoss so the result handler can find the
 * cropped file. One process-wide instance keeps the Activity given to initContext. initContext
 * must run before openCrop, because the launch casts that context to Activity.
 */
package pelvirel.smklib.component.photopicker.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import pelvirel.smklib.component.photopicker.controller.ImageBoss;

/**
 * 拍照或相册取图后的裁剪
 */
public class PhotoPickerHandler {
    private static PhotoPickerHandler instance;
    private Context context;

    public static PhotoPickerHandler getInstance() {
        if (instance == null) {
            instance = new PhotoPickerHandler();
        }
        return instance;
    }

    /**
     * context须是接收裁剪结果的Activity
     */
    public void initContext(Context context) {
        this.context = context;
    }

    /**
     * 裁剪拍照（ACTION_CAMERA_CROP）或相册（ACTION_ALBUM_CROP）得到的图片，
     * 结果存入ImageBoss.Crop_Img_Path，请求码与PHOTO_ACTION相同
     */
    public void openCrop() {
        // Any action other than ACTION_CAMERA_CROP is treated as an album pick.
        boolean fromCamera = ImageBoss.PHOTO_ACTION == ImageBoss.ACTION_CAMERA_CROP;
        Uri source = fromCamera ? ImageBoss.Camera_Img_Uri : ImageBoss.Album_Img_Uri;
        String dir = ImageBoss.getInstance().getCroppedDir();
        FileUtil.createFileDir(dir);
        // A millisecond timestamp as the name puts each crop in a new file.
        File cropFile = new File(dir, System.currentTimeMillis() + ".jpg");
        ImageBoss.Crop_Img_Path = cropFile.getAbsolutePath();
        ImageBoss.Crop_Img_Uri = Uri.fromFile(cropFile);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", ImageBoss.CROP_WIDTH);
        intent.putExtra("outputY", ImageBoss.CROP_HEIGHT);
        // With return-data false, the cropped image is written to the EXTRA_OUTPUT URI rather than
        // returned inside the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageBoss.Crop_Img_Uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        ((Activity) context).startActivityForResult(intent,
                fromCamera ? ImageBoss.ACTION_CAMERA_CROP : ImageBoss.ACTION_ALBUM_CROP);
    }
}
