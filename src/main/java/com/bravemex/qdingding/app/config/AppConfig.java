/*
 * Holds app-wide constants: local storage folders built under the external storage root, and
 * server addresses built by appending path segments to one base address, plus two shared version
 * counters.
 */
package com.bravemex.qdingding.app.config;

import android.os.Environment;

public class AppConfig {

	/**
	 * Resolved once, when the class is first loaded; it ends with a slash so the folder names
	 * below can be appended directly.
	 */
	public static final String APP_SDCARD_DIR = Environment
			.getExternalStorageDirectory().getPath() + "/exampleapp/";
	public static final String UIL_Cache_Dir = APP_SDCARD_DIR + "UILCache";
	public static final String IMAGE_DIR = APP_SDCARD_DIR + "image";

	public static  final  String SERVER_HEAD = "http://app.example:8080/qdingding-webapp/";
	public static final String APIURL = SERVER_HEAD + "a/qd/api/";

	public static final String AppKEY = "android";
	public static final String AppSECRET = "APP_SECRET_PLACEHOLDER";

	public static final String imageHead =  SERVER_HEAD
			+ "cdn/image/";

	public static final String API_ = "http://app.example:8080";


	public static final String activityDetailWebViewUrl = SERVER_HEAD+"a/qd/activity/activityDetail";

	/**
	 * Not final: both start at 0 and act as shared, writable state for the whole process.
	 */
	public static int localVersion = 0;
	public static int serverVersion = 0;
}
