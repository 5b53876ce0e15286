/*
 * Shows the thumbnails held in ImageBoss.bitmapList as square cells and builds missing ones from
 * ImageBoss.selectedImgUrlList on a background thread. update fills bitmapList up to the length of
 * the selection, then calls the registered callback on the main thread. getCount and getView read
 * the static lists directly.
 */
package pelvirel.smklib.component.photopicker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import pelvirel.smklib.component.photopicker.controller.Bimp;
import pelvirel.smklib.component.photopicker.controller.ImageBoss;
import pelvirel.smklib.utils.sharedpref.DisplayUtil;

/**
 * 已选图片的网格（每行4个）：ImageBoss.bitmapList中的缩略图，不满9张时末尾加一个添加格
 */
public class GridAdapter extends BaseAdapter {
    private Context context;
    private GridViewCallback callback;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Example: on a screen 1080px wide at density 3, 47dp is 141px, so each cell is (1080 - 141) /
     * 4 = 234px after integer division.
     */
    private int imgWH;

    public interface GridViewCallback {
        void informDataChanged();
    }

    public GridAdapter(Context context) {
        this.context = context;
        // 与MultiPhotoActivity计算的格子宽度相同
        imgWH = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 47.0F)) / 4;
    }

    public void registerAdapterCallback(GridViewCallback callback) {
        this.callback = callback;
    }

    public void unRegisterAdapterCallback() {
        callback = null;
    }

    /**
     * 在后台为新选的图片生成缩略图，完成后回调informDataChanged
     */
    public void update() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass builds the thumbnail for the next index, so bitmapList[i] belongs to
                // selectedImgUrlList[i]; with 2 thumbnails and 5 selected paths, paths 2, 3 and 4
                // are loaded.
                while (ImageBoss.bitmapList.size() < ImageBoss.selectedImgUrlList.size()) {
                    String path = ImageBoss.selectedImgUrlList.get(ImageBoss.bitmapList.size());
                    Bitmap bitmap = null;
                    try {
                        bitmap = Bimp.getCompressedSmallBmp(context, path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Added even when null, so indexes stay aligned and the loop still ends; such
                    // a cell shows no image.
                    ImageBoss.bitmapList.add(bitmap);
                }
                // Posted to the main looper because the callback drives view changes; the null
                // check runs there, so a callback unregistered before then is skipped.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.informDataChanged();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public int getCount() {
        int size = ImageBoss.bitmapList.size();
        // Example: 3 thumbnails give 4 cells, the last being the add cell; 9 thumbnails give 9
        // cells and no add cell.
        return size < 9 ? size + 1 : size;
    }

    @Override
    public Object getItem(int position) {
        return position < ImageBoss.bitmapList.size() ? ImageBoss.bitmapList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every cell is a bare ImageView, so a recycled view can be cast directly; size and scale
        // type are set only when a view is first made.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new AbsListView.LayoutParams(imgWH, imgWH));
        }
        if (position < ImageBoss.bitmapList.size()) {
            image.setImageBitmap(ImageBoss.bitmapList.get(position));
        } else {
            image.setImageResource(android.R.drawable.ic_input_add);
        }
        return image;
    }
}
