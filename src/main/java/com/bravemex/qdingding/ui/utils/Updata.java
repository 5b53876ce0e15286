/*
 * Offers an app update in a dialog, downloads the APK with a progress notification, and opens the
 * installer once the archive is verified. The constructor reads the update object and shows the
 * dialog at once; the confirm button sets the target path, registers a receiver for the
 * notification's cancel button, posts notification 0 and starts the download, whose callbacks
 * update or remove that notification. For a forced update, declining, cancelling or a successful
 * download closes the activities through ActivityList.
 */
package com.bravemex.qdingding.ui.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.http.entity.UpdataHttpObj;
import com.bravemex.qdingding.receiver.BootReceiver;
import com.bravemex.qdingding.ui.activity.MainActivity;
import com.bravemex.qdingding.utils.download.DownloadListener;
import com.bravemex.qdingding.utils.download.MyDonwLoadService;

import java.io.File;
import java.util.Arrays;

import org.xutils.common.Callback;

import pelvirel.smklib.utils.ActivityList;
import pelvirel.smklib.widget.AppUpdataDialog;

/**
 * 安卓升级更新
 */
public class Updata {
    /**
     * Shared with the download callbacks and CanceledReceiver; both stay null until
     * setUpNotifiction runs.
     */
    private NotificationManager manager;
    private Notification notification;

    private String apkName;
    private Context mContext;
    private String apkPath;
    /**
     * When true, the app exits after the user declines, cancels, or the download succeeds.
     */
    private boolean force = false;
    private String apkurl = "";
    private UpdataHttpObj obj = null;

    public Updata(Context context, UpdataHttpObj objs) {
        this.mContext = context;
        this.obj = objs;
        // objs must be non-null; constructing an Updata is what prompts the user, since the dialog
        // is shown right here.
        this.force = obj.isForce();
        this.apkurl = obj.getUpdateUrl();
        showdialog(obj.getVersionName(), obj.getUpdateContent());
    }


    private void showdialog(String versionName, String updateContent) {
        AppUpdataDialog myDialog = new AppUpdataDialog(mContext, R.style.MyDialog, versionName, updateContent, new AppUpdataDialog.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog) {
                // The download runs only with mounted external storage, and the APK goes to
                // bravemex/apk/Qdingding.apk under its root.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "bravemex" + "/" + "apk";
                    apkName = "Qdingding.apk";
                    // Order matters: the receiver and notification must exist before the download
                    // starts, because its callbacks write into notification and cancel through
                    // manager.
                    registerBroader();
                    setUpNotifiction();
                    downloadApk(apkurl, apkPath + "/" + apkName);
                } else {
                    Toast.makeText(mContext, "下载失败，SD卡不存在", Toast.LENGTH_SHORT).show();
                }
                // Dismissed in both branches, after the download has started or the toast is
                // shown.
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClick(Dialog dialog) {
                dialog.dismiss();
                // Declining a forced update exits the app instead of letting it continue.
                if (force) {
                    ActivityList.getInstance().exit();
                }
            }
        });
        myDialog.show();
    }


    public void registerBroader() {
        IntentFilter filter = new IntentFilter();
        // Custom action matched by the notification's cancel PendingIntent; each call registers a
        // fresh receiver instance.
        filter.addAction("canceled");
        mContext.registerReceiver( new CanceledReceiver(), filter);
    }

    @SuppressLint("NewApi")
    private void setUpNotifiction() {
        // 创建Notification对象
        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.mipmap.logo;
        CharSequence tickerText = "开始下载";
        long when = System.currentTimeMillis();
        // Icon, ticker text and timestamp only; the visible layout comes from the RemoteViews set
        // as contentView below.
        notification = new Notification(icon, tickerText, when);
        // 定义Notification的各种属性
        RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.notice_layout);
        contentView.setTextViewText(R.id.name, "正在下载中");
        // CanceledReceiver acts only when this extra equals "canceled", so the extra must match
        // the receiver's check.
        Intent canceledIntent = new Intent("canceled");
        canceledIntent.putExtra("canceled", "canceled");

        // FLAG_UPDATE_CURRENT keeps one cancel PendingIntent for request code 1 and refreshes its
        // extras on each setup.
        PendingIntent canceledPendingIntent = PendingIntent.getBroadcast(mContext, 1, canceledIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.cancel_1, canceledPendingIntent);
        notification.contentView = contentView;

        Intent activityIntent = new Intent(mContext, MainActivity.class);
        // Tapping the notification body opens MainActivity in a new or reset task, which a start
        // from a non-activity context requires.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        // 把Notification传递给NotificationManager
        manager.notify(0, notification);
    }

    private void downloadApk(String url, String filePath) {
        MyDonwLoadService.getDownloadManager().startDownload(url, filePath, new DownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long current, long total) {
                // Multiplying in long before the cast keeps large byte counts from overflowing:
                // 512 of 2048 bytes gives 100*512/2048 = 25.
                int progress = (int) ((100L * current) / total);
                RemoteViews contentview = notification.contentView;
                contentview.setTextViewText(R.id.title, "正在下载（" + progress + "/100）");
                contentview.setProgressBar(R.id.progressbar, 100, progress, false);
                // Re-posting under id 0 replaces the existing notification in place rather than
                // adding another.
                manager.notify(0, notification);
            }

            @Override
            public void onSuccess() {
                RemoteViews contentview = notification.contentView;
                contentview.setTextViewText(R.id.title, "下载完成,准备安装");
                contentview.setProgressBar(R.id.progressbar, 100, 100, false);
                manager.notify(0, notification);
                // installApk opens the installer only if the file passes the signature check;
                // otherwise nothing is launched and the notification is still removed below.
                installApk();
                BootReceiver downLoadReceiver = new BootReceiver();
                IntentFilter filter = new IntentFilter();
                mContext.registerReceiver(downLoadReceiver, filter);
                // Removes notification 0 once the install has been handed off or skipped.
                manager.cancel(0);
                if (force) {
                    ActivityList.getInstance().exit();
                }
            }
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                // On failure the notification stays posted with a full bar and failure text, and
                // the app does not exit even for a forced update.
                RemoteViews contentview = notification.contentView;
                contentview.setTextViewText(R.id.title, "下载失败");
                contentview.setProgressBar(R.id.progressbar, 100, 100, false);
                manager.notify(0, notification);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(mContext, "已取消下载", Toast.LENGTH_SHORT).show();
                manager.cancel(0);
                if (force) {
                    ActivityList.getInstance().exit();
                }
            }
        });
    }

    private void installApk() {
        File file = new File(apkPath, apkName);
        // The file must exist and pass isSignedLikeThisApp before the installer is opened.
        if (file.exists() && isSignedLikeThisApp(file)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The file URI and the APK MIME type point the package installer at the downloaded
            // path.
            i.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            mContext.startActivity(i);
        }
    }

    /**
     * True only when the archive parses, declares this app's package name, and carries signatures
     * matching the installed package's; a null archive, missing signatures or an unknown package
     * gives false.
     */
    private boolean isSignedLikeThisApp(File file) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null
                    || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the Signature arrays element by element, so count and order
            // must match as well.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Non-static inner class so it can reach the outer manager field; registerBroader registers
     * it.
     */
    class CanceledReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the extra, not just the action, then drops every download task and removes
            // notification 0.
            if ("canceled".equals(intent.getStringExtra("canceled"))) {
                MyDonwLoadService.getDownloadManager().removeAllTask();
                manager.cancel(0);
            }
        }
    }
}
