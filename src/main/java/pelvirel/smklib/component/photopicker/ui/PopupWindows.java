/*
 * Builds a bottom sheet of three text rows in code. On a pick, it prepares a timestamped JPEG file
 * under ImageBoss's camera directory and starts the camera or the gallery for a result. Before
 * starting, it records in ImageBoss's static fields the file path, its Uri and which action ran,
 * with crop on or off, so the later result handling knows what came back and where. Both public
 * constructors show the window at once; the private one only builds it.
 */
package pelvirel.smklib.component.photopicker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;

import pelvirel.smklib.component.photopicker.controller.ImageBoss;
import pelvirel.smklib.component.photopicker.util.FileUtil;

/**
 * 底部弹出的选择框：拍照 / 从相册中选择 / 取消。
 * 结果由Activity的onActivityResult交给ImageBoss.handleResult处理。
 */
public class PopupWindows extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    private boolean isCrop;
    private TextView camera, album, cancel;

    /**
     * 在parent所在窗口底部弹出；isCrop为true时取图后再裁剪
     */
    public PopupWindows(Context mContext, View parent, boolean isCrop) {
        // The context must be an Activity, since it is cast here; the text is dark grey and the
        // height wraps the rows.
        this((Activity) mContext, isCrop, 0, 0, Color.parseColor("#333333"));
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * @param height 弹窗高度（px），0为自适应
     * @param image  弹窗背景图资源，0为白色
     * @param color  按钮文字颜色
     */
    public PopupWindows(Activity activity, Context context, boolean isCrop, int height, int image, int color) {
        this(activity, isCrop, height, image, color);
        // Anchored to the activity's decor view, so the sheet shows at the bottom of that window.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private PopupWindows(Activity activity, boolean isCrop, int height, int image, int color) {
        super(activity);
        this.activity = activity;
        this.isCrop = isCrop;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (image != 0) {
            layout.setBackgroundResource(image);
        } else {
            layout.setBackgroundColor(Color.WHITE);
        }
        camera = addItem(layout, "拍照", color);
        album = addItem(layout, "从相册中选择", color);
        cancel = addItem(layout, "取消", color);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height != 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set because on older Android versions a PopupWindow dismisses
        // on an outside touch only when it has one; focusable lets the back key reach it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private TextView addItem(LinearLayout layout, String text, int color) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextColor(color);
        item.setTextSize(16);
        item.setGravity(Gravity.CENTER);
        // 14dp turned into pixels by density, e.g. 42px at density 3.
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(0, padding, 0, padding);
        item.setOnClickListener(this);
        layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so every choice, cancel included, closes the sheet.
        dismiss();
        if (v == cancel) {
            return;
        }
        // These static fields are the only link to the result, which comes later through
        // onActivityResult, so they must be set before the activity starts.
        ImageBoss.IS_NEED_CROP = isCrop;
        String dir = ImageBoss.getInstance().getCameraSaveDir();
        FileUtil.createFileDir(dir);
        // The current time in milliseconds names the file, so each pick gets a new file and
        // earlier ones stay.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        Uri uri = Uri.fromFile(file);
        Intent intent;
        int requestCode;
        if (v == camera) {
            ImageBoss.Camera_Img_Path = file.getAbsolutePath();
            ImageBoss.Camera_Img_Uri = uri;
            // The request code is ACTION_CAMERA with or without crop; PHOTO_ACTION tells the two
            // apart.
            ImageBoss.PHOTO_ACTION = isCrop ? ImageBoss.ACTION_CAMERA_CROP : ImageBoss.ACTION_CAMERA;
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            requestCode = ImageBoss.ACTION_CAMERA;
        } else {
            // 相册选中的图片写入Album_Img_Path，供之后裁剪
            ImageBoss.Album_Img_Path = file.getAbsolutePath();
            ImageBoss.Album_Img_Uri = uri;
            ImageBoss.PHOTO_ACTION = isCrop ? ImageBoss.ACTION_ALBUM_CROP : ImageBoss.ACTION_ALBUM;
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            requestCode = ImageBoss.ACTION_ALBUM;
        }
        // EXTRA_OUTPUT asks the camera app to write the full-size photo to this file instead of
        // returning only a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
    }
}
