package pelvirel.smklib.component.photopicker.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.component.photopicker.ui.PopupWindows;
import pelvirel.smklib.component.photopicker.util.PhotoPickerHandler;

/**
 * Picker state is kept in static fields shared by every screen. The single instance only reads and
 * writes the directory settings.
 */
public class ImageBoss {

    /**
     * 拍照
     */
    public static final int ACTION_CAMERA = 1;
    /**
     * 拍照后裁减
     */
    public static final int ACTION_CAMERA_CROP = 2;
    /**
     * 相册后裁减
     */
    public static final int ACTION_ALBUM_CROP = 3;
    /**
     * 相册
     */
    public static final int ACTION_ALBUM = 4;
    /**
     * 裁剪后输出图片的宽高
     */
    public static final int CROP_WIDTH = 640;
    public static final int CROP_HEIGHT = 640;

//Camera, 相机拍照后返回的图片的路径和Uri
    public static String Camera_Img_Path;
    public static Uri Camera_Img_Uri;
    // Album, 相册覆写后返回的图片的路径和Uri
    public static String Album_Img_Path;
    public static Uri Album_Img_Uri;
    // Crop, 图片裁剪后保存的图片的路径和Uri
    public static String Crop_Img_Path;
    public static Uri Crop_Img_Uri;

    /**
     * 是否需要裁减
     */
    public static boolean IS_NEED_CROP = false;
    /**
     * 暂存选择的动作
     */
    public static int PHOTO_ACTION = 0;

    /**
     * <p>
     * Title: 拍照后照片保存的路径
     * <p>
     */
    private static String CameraImgDir = null;
    /**
     * Each default directory is built once at class load. A config setter overrides it, and
     * passing null restores the default.
     */
    private static final String Default_CameraImgDir = Environment.getExternalStorageDirectory() + "/Babyfun/Photos/camera/";

    /**
     * <p>
     * Title: 拍照后裁减图片保存的路径
     * <p>
     */
    private static String CroppedImgDir = null;// 拍照后裁减图片保存的路径
    private static final String Default_CroppedImgDir = Environment.getExternalStorageDirectory() + "/Babyfun/Photos/cropped/";

    /**
     * < p>Title: 选取照片后， 需要保持的压缩文件路径 < p>
     */
    private static String CompressedDir = null;// 选取照片后， 需要保持的压缩文件保存的路径
    private static final String Default_CompressedDir = Environment.getExternalStorageDirectory() + "/Babyfun/Photos/compressed/";
    /**
     * < p>Title: 选取照片后，照片路径转换所用的目录< p>
     */
    private static String RotatedImageDir = null;// 选取照片，照片路径做一个转换
    private static final String Default_RotatedImageDir = Environment.getExternalStorageDirectory() + "/Babyfun/Photos/rotated/";

    public static int max = 0;

    /**
     * 选择的图片的集合
     */
    public static List<Bitmap> bitmapList = new ArrayList<>();
    /**
     * 暂存图片路径
     */
    public static ArrayList<String> selectedImgUrlList = new ArrayList<String>();
    /**
     * <p>
     * Title: 压缩图片的list
     * <p>
     */
    public static List<String> compressedImgUrlList = new ArrayList<String>();

    private static ImageBoss instance;

    /**
     * Lazy singleton. The fields it exposes are static, so every caller sees the same settings.
     */
    public static ImageBoss getInstance() {
        if (instance == null) {
            instance = new ImageBoss();
        }
        return instance;
    }

    /**
     * <p>
     * Title: 开始弹出拍照
     * <p>
     *
     * @param activity
     * @param context
     * @param isCrop
     * @param height
     * @param image
     * @param color
     */
    public void startPickPhoto(Activity activity, Context context,
                               Boolean isCrop, int height, int image, int color) {
        // isCrop is unboxed, so passing null throws a NullPointerException.
        new PopupWindows(activity, context, isCrop.booleanValue(), height, image, color);
    }

    /**
     * <p>
     * Title: 配置拍照照片的保存路径
     * <p>
     * Description:
     * <p>
     *
     * @param cameraSaveDir void
     */
    public void configCameraSaveDir(String cameraSaveDir) {
        CameraImgDir = cameraSaveDir;
    }

    /**
     * <p>
     * Title: 获取拍照照片的保存路径
     * <p>
     * Description:
     * <p>
     *
     * @return String
     */
    public String getCameraSaveDir() {
        return CameraImgDir == null ? Default_CameraImgDir : CameraImgDir;
    }

    /**
     * <p>
     * Title: 修改选取照片，然后裁减照片的存储路径
     * <p>
     *
     * @param croppedDir void
     */
    public void configCroppedDir(String croppedDir) {
        CroppedImgDir = croppedDir;
    }

    /**
     * <p>
     * Title:获取选取照片，然后裁减照片的存储路径
     * <p>
     * Description:
     * <p>
     *
     * @return String
     */
    public String getCroppedDir() {
        return CroppedImgDir == null ? Default_CroppedImgDir : CroppedImgDir;
    }

    /**
     * <p>
     * Title: 修改 选取照片后， 需要保持的压缩文件路径
     * <p>
     *
     * @param compressedDir void
     */
    public void configCompressedDir(String compressedDir) {
        CompressedDir = compressedDir;

    }

    /**
     * <p>
     * Title: 获取 选取照片后， 需要保持的压缩文件路径
     * <p>
     * Description:
     * <p>
     *
     * @return String
     */
    public String getCompressedDir() {
        return CompressedDir == null ? Default_CompressedDir : CompressedDir;
    }

    /**
     * <p>
     * Title: 修改 选取照片后，照片路径转换所用的目录
     * <p>
     *
     * @param RotatedDir void
     */
    public void configRotatedDir(String RotatedDir) {
        RotatedImageDir = RotatedDir;
    }

    /**
     * <p>
     * Title: 获取 选取照片后，照片路径转换所用的目录
     * <p>
     * Description:
     * <p>
     *
     * @return String
     */
    public String getRotatedDir() {
        return RotatedImageDir == null ? Default_RotatedImageDir : RotatedImageDir;
    }

    /**
     * <p>
     * Title: 向ArrayList中添加图片，暂时不裁剪的时候，
     * <p>
     * Description: Canmera 和 Album都已经可以获取到图片了直接加到列表中；
     * <p>
     */
    private static void addImgUrlList() {
        // At most 9 paths are kept, and later additions are silently dropped. PHOTO_ACTION of
        // ACTION_ALBUM adds nothing.
        if (ImageBoss.selectedImgUrlList.size() < 9) {
            if (PHOTO_ACTION == ACTION_CAMERA) {
                ImageBoss.selectedImgUrlList.add(ImageBoss.Camera_Img_Path);
            } else if (PHOTO_ACTION == ACTION_CAMERA_CROP) {
                ImageBoss.selectedImgUrlList.add(ImageBoss.Crop_Img_Path);
            } else if (PHOTO_ACTION == ACTION_ALBUM_CROP) {
                ImageBoss.selectedImgUrlList.add(ImageBoss.Crop_Img_Path);
            }
        }
    }

    /**
     * <p>
     * Title: 回调函数调用
     * <p>
     * Description: 根据请求码处理拍照、相册和裁剪的返回结果
     * <p>
     *
     * @param context
     * @param requestCode 请求码
     */
    public static void handleResult(Context context, int requestCode) {
        // ACTION_CAMERA_CROP and ACTION_ALBUM_CROP serve both as request codes and as PHOTO_ACTION
        // modes. A plain album result adds nothing here.
        switch (requestCode) {
            case ACTION_CAMERA:
                if (PHOTO_ACTION == ACTION_CAMERA_CROP) {
                    // If the path or Uri is missing, no crop opens and nothing is added.
                    if (Camera_Img_Path != null && Camera_Img_Uri != null) {
                        PhotoPickerHandler.getInstance().initContext(context);
                        PhotoPickerHandler.getInstance().openCrop();
                    }
                } else {
                    addImgUrlList();
                }
                break;
            case ACTION_ALBUM:
                if (PHOTO_ACTION == ACTION_ALBUM_CROP) {
                    if (Album_Img_Path != null && Album_Img_Uri != null) {
                        PhotoPickerHandler.getInstance().initContext(context);
                        PhotoPickerHandler.getInstance().openCrop();
                    }
                }
                break;
            case ACTION_CAMERA_CROP:
                addImgUrlList();
                break;
            case ACTION_ALBUM_CROP:
                addImgUrlList();
                break;
        }
    }

    /**
     * <p>
     * Title: 静态数据重置
     * <p>
     * Description:
     * <p>
     */
    public static void resetImgData() {
        // Directory settings are kept. Only the per-session selection state is cleared.
        PHOTO_ACTION = 0;
        IS_NEED_CROP = false;
        Camera_Img_Path = null;
        Camera_Img_Uri = null;
        Album_Img_Path = null;
        Album_Img_Uri = null;
        Crop_Img_Path = null;
        Crop_Img_Uri = null;
        max = 0;
        ImageBoss.selectedImgUrlList.clear();
        ImageBoss.compressedImgUrlList.clear();

        // The bitmaps are recycled before the list is cleared. Any view still drawing one of them
        // will fail.
        for (Bitmap bt : ImageBoss.bitmapList) {
            if (bt != null) {
                bt.recycle();
            }
        }
        ImageBoss.bitmapList.clear();
    }
}
