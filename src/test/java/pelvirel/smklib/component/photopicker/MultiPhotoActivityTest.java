/*
 * Takes one photo through MultiPhotoActivity. MediaStoreScan is registered under the media store
 * authority, and then the activity is opened. The test taps the add cell, chooses 拍照 in the popup,
 * writes a JPEG where the capture intent asked, returns RESULT_OK to the activity and waits for
 * the grid to grow. ImageBoss.selectedImgUrlList is static: it holds the photo's path while the
 * screen lives and is empty again after destroy.
 */
package pelvirel.smklib.component.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.bravemex.qdingding.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import pelvirel.smklib.R;
import pelvirel.smklib.component.photopicker.controller.ImageBoss;

/**
 * The photo grid: its add cell opens the 拍照 / 从相册中选择 / 取消 panel; a photo taken with the
 * camera comes back into the grid before the add cell.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiPhotoActivityTest {

    /** The media store as far as a camera intent needs it under Robolectric: it scans a file by its own name. */
    public static class MediaStoreScan extends ContentProvider {
        /**
         * Ignores the method and the extras, and returns the path given in arg as a file Uri under
         * EXTRA_STREAM.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Reports the provider as ready; the remaining operations return null or 0.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void addCellTakesAPhotoIntoTheGrid() throws Exception {
        // Registered before the activity is built, so media store calls made during the flow reach
        // this provider.
        Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
        ActivityController<MultiPhotoActivity> controller = Robolectric.buildActivity(MultiPhotoActivity.class).setup();
        MultiPhotoActivity screen = controller.get();
        GridView grid = (GridView) screen.findViewById(R.id.noScrollgridview);
        // With nothing chosen, the grid holds only the add cell.
        assertEquals(1, grid.getAdapter().getCount());

        // Position 0 is the add cell while the grid is empty.
        grid.performItemClick(null, 0, 0);
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppRun.tapText(panel.getContentView(), "拍照");
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The file path where the activity expects the picture.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // The camera app saves its picture where it was asked to.
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            // Writes a real 400×300 JPEG so the activity can load an image from that path.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Pausing, delivering the result and resuming follow the order of a return from the camera
        // app.
        controller.pause();
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        controller.resume();

        // Waits until the grid holds the photo plus the add cell.
        AppRun.waitFor(() -> grid.getAdapter().getCount() == 2);
        // The photo takes index 0, before the add cell, under the path the intent asked for.
        assertEquals(output.getPath(), ImageBoss.selectedImgUrlList.get(0));
        assertNotNull(grid.getAdapter().getItem(0));
        // Destroying the screen empties the static list, so later tests start with no photo
        // chosen.
        controller.pause().stop().destroy();
        assertEquals(0, ImageBoss.selectedImgUrlList.size());
    }
}
