/*
 * Exercises the update check that MainActivity runs against ApiServer's release data.
 * server.release publishes a version one above AppConfig.localVersion, with its notes, a forced
 * flag and the package bytes. MainActivity then shows an AppUpdataDialog, which updateDialog waits
 * for. Accepting starts a download tracked by a notification; its RemoteViews are inflated so the
 * texts can be read and the cancel button pressed. A finished download is checked through the
 * install intent and the bytes written to apkFile. Other tests cover declining with the ignore
 * box, a forced update that closes the app, and a check that runs when connectivity returns.
 */
package com.bravemex.qdingding.ui.activity;

import static com.bravemex.qdingding.AppRun.texts;
import static com.bravemex.qdingding.AppRun.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.config.AppConfig;
import com.bravemex.qdingding.service.UpdateService;
import com.bravemex.qdingding.utils.download.DownloadListener;
import com.bravemex.qdingding.utils.download.MyDonwLoadService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.Callback;

import pelvirel.smklib.utils.sharedpref.PreferenceConfig;
import pelvirel.smklib.widget.AppUpdataDialog;
import server.ApiServer;

/** The update check: the dialog for a newer version, the download with its notification, the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled with 7 before each test, so the written file can be compared with the served body
     * byte for byte.
     */
    private final byte[] apk = new byte[600_000];
    /**
     * The path where the download is expected to be written, on the shadow external storage.
     */
    private final File apkFile = new File(Environment.getExternalStorageDirectory(), "bravemex/apk/Qdingding.apk");
    private ApiServer server;

    @Before
    public void startServer() throws IOException {
        server = ApiServer.start();
        // apkFile lies on external storage, which is marked mounted before every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Arrays.fill(apk, (byte) 7);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndHandedToTheInstaller() throws IOException {
        // The release is signed like the installed app (what the platform's parser would read from it).
        Signature signature = new Signature("0a0b0c");
        // The installed package and the downloaded archive get the same signature. With signatures
        // matching, the install intent is expected.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signature};
        PackageInfo release = new PackageInfo();
        release.packageName = app.getPackageName();
        release.signatures = new Signature[]{signature};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apkFile.getAbsolutePath(), release);
        // localVersion + 1 makes the release newer than the installed app. false marks it as not
        // forced, unlike the forced release in the decline test.
        server.release(AppConfig.localVersion + 1, "2.0", "新增课程日历", false, apk);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = updateDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("最新版本:2.0", "新增课程日历")));
        // Ticking CheckBox before accepting stores IGNORE_UPDATA as true, as the next assertion
        // checks.
        dialog.findViewById(R.id.CheckBox).performClick();
        dialog.findViewById(R.id.dialog_sure).performClick();
        assertTrue(PreferenceConfig.getPreferenceConfig(app).getBoolean("IGNORE_UPDATA", false));
        assertFalse(dialog.isShowing());

        // First waits for a progress line starting with the downloading text. The notification
        // must also show the in-progress label.
        waitFor(() -> notificationTexts().stream().anyMatch(t -> t.startsWith("正在下载（")));
        assertTrue(notificationTexts().contains("正在下载中"));
        // The notification is removed when the download completes, and only then is the install
        // intent checked.
        waitFor(() -> notifications().size() == 0);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + apkFile.getAbsolutePath(), install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The written file must hold exactly the served bytes.
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
    }

    @Test
    public void notificationCancelStopsTheDownload() {
        // Uses a larger body than the first test.
        server.release(AppConfig.localVersion + 1, "2.0", "新增课程日历", false, new byte[2_000_000]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        updateDialog().findViewById(R.id.dialog_sure).performClick();

        // The notification's RemoteViews are applied into a new FrameLayout, which gives real
        // views whose cancel button can be clicked.
        View shown = notifications().getNotification(0).contentView.apply(app, new FrameLayout(app));
        shown.findViewById(R.id.cancel_1).performClick();
        waitFor(() -> "已取消下载".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, notifications().size());
        // After the cancel there is no file, and no installer has been started.
        assertFalse(apkFile.exists());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anotherDownloadEndingLeavesTheUpdateCancellable() throws IOException {
        server.release(AppConfig.localVersion + 1, "2.0", "新增课程日历", false, new byte[2_000_000]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        updateDialog().findViewById(R.id.dialog_sure).performClick();

        // A picture fetched through the same untagged startDownload (from another host, as the
        // stand-in answers one call at a time) ends while the update still runs.
        HttpServer pictures = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        pictures.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(new byte[]{1, 2, 3});
            }
        });
        pictures.start();
        final boolean[] ended = new boolean[1];
        try {
            // Starts a second download through the same manager, with no tag, while the update is
            // still running. The test then waits for its onSuccess.
            MyDonwLoadService.getDownloadManager().startDownload("http://localhost:" + pictures.getAddress().getPort() + "/notice.jpg",
                    new File(app.getCacheDir(), "notice.jpg").getPath(), new DownloadListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long progress, long total) {
                        }

                        @Override
                        public void onSuccess() {
                            ended[0] = true;
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                        }

                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
            waitFor(() -> ended[0]);
        } finally {
            // stop(0) closes the picture server at once, even if the wait failed.
            pictures.stop(0);
        }

        // After the other download has ended, the update's own cancel button must still stop the
        // update, with no installer started.
        View shown = notifications().getNotification(0).contentView.apply(app, new FrameLayout(app));
        shown.findViewById(R.id.cancel_1).performClick();
        waitFor(() -> "已取消下载".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void declinedUpdateIsNotAskedAgainUnlessForcedWhichExits() {
        server.release(AppConfig.localVersion + 1, "2.0", "新增课程日历", false, apk);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = updateDialog();
        // Ticking ignore and then cancelling a non-forced update leaves MainActivity running.
        dialog.findViewById(R.id.CheckBox).performClick();
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(main.isFinishing());

        // A second MainActivity runs the check again. After about 1.5 seconds the latest dialog
        // must still be the first one, so no new dialog was shown.
        Robolectric.buildActivity(MainActivity.class).setup();
        long checked = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > checked);
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // A forced release is shown again despite the stored ignore flag, and cancelling it
        // finishes the activity.
        server.release(AppConfig.localVersion + 1, "2.0", "必须更新", true, apk);
        MainActivity forced = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog again = updateDialog();
        again.findViewById(R.id.dialog_cancel).performClick();
        assertTrue(forced.isFinishing());
    }

    @Test
    public void networkComingBackRunsTheUpdateCheck() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network at launch, no update dialog appears.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server.release(AppConfig.localVersion + 1, "2.0", "新增课程日历", false, apk);
        Robolectric.buildActivity(MainActivity.class).setup();
        // waitFor with an always-true condition is used to let queued work run before the check.
        waitFor(() -> true);
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Restoring the network and broadcasting CONNECTIVITY_ACTION must start UpdateService.
        // Robolectric only records that start, so the test creates the service itself and then
        // expects the dialog.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> true);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UpdateService.class, service).create();
        assertTrue(texts(updateDialog().getWindow().getDecorView()).contains("最新版本:2.0"));
    }

    private Dialog updateDialog() {
        // Waits until the latest dialog is an AppUpdataDialog that is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppUpdataDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private List<String> notificationTexts() {
        // Reads notification 0, so a notification must already be posted.
        return texts(notifications().getNotification(0).contentView.apply(app, new FrameLayout(app)));
    }
}
