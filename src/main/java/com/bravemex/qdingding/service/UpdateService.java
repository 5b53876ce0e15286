/*
 * Checks the server's version once the service is created and, if it is higher than
 * AppConfig.localVersion, shows a system-alert dialog offering the update; otherwise the service
 * stops itself. Accepting sets the save path, registers a receiver for the notification's cancel
 * button, builds a progress notification and starts the download, whose callbacks rewrite that
 * notification. A finished download is checked against this app's package name and signatures
 * before the installer opens. The server's force flag decides which activity the notification
 * opens and whether declining, cancelling or finishing exits every tracked activity.
 */
package com.bravemex.qdingding.service;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.config.AppConfig;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.response.UpdataResponse;
import com.bravemex.qdingding.receiver.BootReceiver;
import com.bravemex.qdingding.ui.activity.ActivityDialog;
import com.bravemex.qdingding.ui.activity.MainActivity;
import com.bravemex.qdingding.utils.download.DownloadListener;
import com.bravemex.qdingding.utils.download.MyDonwLoadService;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.xutils.common.Callback;

import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.ActivityList;
import pelvirel.smklib.widget.AppUpdataDialog;

public class UpdateService extends Service {
    private String apkurl = "";
    /**
     * apk的名称
     */
    private String apkName;
    /**
     * apk的存储路径
     */
    private String apkPath;
    private Notification notification;
    private NotificationManager manager;
    /**
     * Download percentage, 0 to 100, set by onLoading and reset to 0 on success or failure; being
     * static, it is shared by every instance.
     */
    public static int progress = 0;
    private boolean force = false;

    @Override
    public IBinder onBind(Intent intent) {
        // No binder is returned, so the service cannot be bound; its work starts from onCreate.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per service instance, so repeated start requests while it is running
        // do not repeat the check.
        getVersionCode();

    }

    /**
     * 获取服务器端版本号
     */
    private void getVersionCode() {
        ApiRequests.versionUpdate(new ApiCallBack<UpdataResponse>() {
            @Override
            public void onSuccess(UpdataResponse result) {
                // A null result or any error code other than 0 is handled like no update: the
                // service stops.
                if (result != null && result.getError().getErrCode() == 0) {
                    AppConfig.serverVersion = result.getObj().getVersionCode();
                    // Example: local 3 and server 4 shows the dialog; server 3 or lower stops the
                    // service. serverVersion is stored either way.
                    if (AppConfig.localVersion < AppConfig.serverVersion) {
                        force = result.getObj().isForce();
                        apkurl = result.getObj().getUpdateUrl();
                        showdialog(result.getObj().getVersionName(), result.getObj().getUpdateContent());
                    } else {
                        stopSelf();
                    }
                } else {
                    stopSelf();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                stopSelf();
            }
        });
    }

    /**
     * 显示对话框,提示用户升级
     * versionName 版本名称
     */
    private void showdialog(String versionName, String updateContent) {
        AppUpdataDialog myDialog = new AppUpdataDialog(UpdateService.this, R.style.MyDialog, versionName, updateContent,
                new AppUpdataDialog.DialogClickListener() {
                    @Override
                    public void onLeftBtnClick(Dialog dialog) {
                        // Without mounted external storage a toast is shown and nothing is
                        // downloaded.
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            apkPath = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/bravemex/apk";
                            apkName = "Qdingding.apk";
                            // Receiver and notification are set up before downloading because the
                            // download callbacks and CanceledReceiver use manager and
                            // notification.
                            registerBroader();
                            setUpNotifiction();
                            // Saves to <external storage>/bravemex/apk/Qdingding.apk, the file
                            // installApk rebuilds from apkPath and apkName and BootReceiver
                            // deletes.
                            downloadApk(apkurl, apkPath + "/" + apkName);

                        } else {
                            Toast.makeText(UpdateService.this, "下载失败，SD卡不存在", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                        // For a forced update ActivityDialog is opened; a service has no task of
                        // its own, hence FLAG_ACTIVITY_NEW_TASK.
                        if(force){
                            Intent intent = new Intent(UpdateService.this, ActivityDialog.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            UpdateService.this.startActivity(intent);
                        }
                    }

                    @Override
                    public void onRightBtnClick(Dialog dialog) {
                        dialog.dismiss();
                        if(force){//如果是强制更新且用户选择不更新,直接结束app
                            ActivityList.getInstance().exit();
                        }
                        stopSelf();
                    }
                });
        // A service has no activity window to attach to, so the dialog is shown as a system alert
        // window, which needs the system-alert-window permission.
        myDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        myDialog.show();
    }

    /**
     * 设置通知栏
     */
    private void setUpNotifiction() {
        // 更改下载状态栏内容
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.mipmap.logo;
        CharSequence tickerText = "开始下载";
        long when = System.currentTimeMillis();
        notification = new Notification(icon, tickerText, when);
        // 自定义通知布局, 带取消按钮
        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.notice_layout);
        contentView.setTextViewText(R.id.name, "正在下载中");
        // The action string and extra must match the filter in registerBroader and the check in
        // CanceledReceiver.
        Intent intent = new Intent("canceled");
        intent.putExtra("canceled", "canceled");
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 1 and refreshes its extras.
        PendingIntent pend = PendingIntent.getBroadcast(
                UpdateService.this, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.cancel_1, pend);
        notification.contentView = contentView;
        // 当触发这个notification时候和intent相关联
        Intent activityIntent;
        if(force){
            activityIntent = new Intent(UpdateService.this, ActivityDialog.class);
        }else{
            activityIntent = new Intent(UpdateService.this, MainActivity.class);
        }
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent contentIntent = PendingIntent.getActivity(
                UpdateService.this, 0, activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        // Id 0 is used by every notify and cancel call here, so each update replaces this one
        // notification.
        manager.notify(0, notification);
    }

    /**
     * 下载安装新版本
     *
     * @param apkurl
     */
    private void downloadApk(String apkurl, String savePath) {
        MyDonwLoadService.getDownloadManager().startDownload(apkurl, savePath, new DownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long current, long total) {
                // Multiplies before dividing, in long: 512000 of 2048000 bytes gives 51200000 /
                // 2048000 = 25.
                progress = (int) (current * 100 / total);
                // Reuses the RemoteViews from setUpNotifiction and re-posts id 0 so the same
                // notification redraws.
                RemoteViews contentView = notification.contentView;
                contentView.setTextViewText(R.id.title, "正在下载（" + progress + "/100）");
                contentView.setProgressBar(R.id.progressbar, 100, progress,
                        false);
                manager.notify(0, notification);
            }

            @Override
            public void onSuccess() {
                RemoteViews contentView = notification.contentView;
                contentView.setTextViewText(R.id.title, "下载完成,准备安装");
                contentView.setProgressBar(R.id.progressbar, 100, 100,
                        false);
                manager.notify(0, notification);
                // stopSelf only requests the stop; the steps below still run in this callback.
                stopSelf();
                UpdateService.this.installApk();
                IntentFilter filter = new IntentFilter();
                BootReceiver sdcardStateReceiver = new BootReceiver();
                registerReceiver(sdcardStateReceiver, filter);
                manager.cancel(0);
                progress = 0;
                // For a forced update every tracked activity exits once installApk has returned.
                if(force){
                    ActivityList.getInstance().exit();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // The notification stays, showing the failure with a full bar, and the file is not
                // installed.
                Toast.makeText(UpdateService.this, "下载失败", Toast.LENGTH_SHORT).show();
                RemoteViews contentView = notification.contentView;
                contentView.setTextViewText(R.id.title, "下载失败");
                contentView.setProgressBar(R.id.progressbar, 100, 100,
                        false);
                manager.notify(0, notification);
                stopSelf();
                progress = 0;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(UpdateService.this, "已取消下载", Toast.LENGTH_SHORT).show();
                manager.cancel(0);
                stopSelf();
                if(force){
                    ActivityList.getInstance().exit();
                }
            }
        });
    }

    /**
     * Each call registers a new CanceledReceiver for the "canceled" action sent by the
     * notification's cancel button.
     */
    public void registerBroader() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("canceled");
        registerReceiver(new CanceledReceiver(), filter);
    }

    /**
     * Inner, non-static class so it can use the service's manager and stopSelf.
     */
    class CanceledReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String cancel = intent.getStringExtra("canceled");
            // Constant-first equals returns false when the extra is absent instead of throwing.
            if ("canceled".equals(cancel)) {
                //关闭所有的下载
                MyDonwLoadService.getDownloadManager().removeAllTask();
                manager.cancel(0);
                stopSelf();
            }
        }
    }

    // 安装下载后的apk
    private void installApk() {
        // Rebuilds the path from apkPath and apkName, set when the user accepted the update.
        File apkfile = new File(apkPath, apkName);
        // A missing file ends installation silently.
        if (!apkfile.exists()) {
            return;
        }
        // An archive that fails the package check is deleted and reported as a failed download.
        if (!matchesInstalledPackage(apkfile)) {
            apkfile.delete();
            Toast.makeText(UpdateService.this, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        startActivity(i);
    }

    // 校验安装包的包名和签名与当前应用一致
    private boolean matchesInstalledPackage(File apkfile) {
        PackageManager pm = getPackageManager();
        // Reads the archive's package info and signatures without installing it.
        PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        // Unreadable, unsigned or differently named archives fail before the installed app is
        // queried.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            Signature[] installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            // Compared as sets, so order and duplicates are ignored: one shared certificate on
            // each side matches, while an extra signer on either side does not.
            return installed != null
                    && new HashSet<Signature>(Arrays.asList(installed))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
