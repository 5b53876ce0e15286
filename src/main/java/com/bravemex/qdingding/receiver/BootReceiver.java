/*
 * When a package-added broadcast names this app, deletes Qdingding.apk from bravemex/apk on
 * mounted external storage, the file UpdateService downloads, then aborts the broadcast whatever
 * its action.
 */
package com.bravemex.qdingding.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;

/**
 * 监听应用安装, 删除已下载的安装包
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
			// For package broadcasts the data URI has the form package:<name>, so the
			// scheme-specific part is the package name.
			String packageName = intent.getData().getSchemeSpecificPart();
			if(packageName.equals("com.bravemex.qdingding")){
				String status = Environment.getExternalStorageState();
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bravemex/apk/";
					File apkDir = new File(apkPath);
					File apkFile = new File(apkDir.getPath(), "Qdingding.apk");
					if(apkFile.exists()){
						apkFile.delete();
					}
				}
			}
		}
		this.abortBroadcast();
	}


}
