/*
 * Holds the WeChat and QQ app identifiers and keys that UMUtils passes to its share handlers.
 */
package com.umeng;

public class IdAndKeys {
	public static final String WXAPPID = "YOUR_WX_APP_ID";
	public static final String WXAPPSECRET = "YOUR_WX_APP_SECRET";//实际为AppSecret;
	public static final String QQAPPID="YOUR_QQ_APP_ID";
	public static final String QQAPPKEY="YOUR_QQ_APP_KEY";
}
