/*
 * Wraps a social share controller bound to one Activity. addSharePlatform registers four handlers,
 * using the keys in IdAndKeys: WeChat chat, WeChat Moments, QQ and Qzone. Each setShareContent
 * overload builds one content object per platform from a title, text, target URL and image, and
 * stores them all on the shared controller. Share opens the share panel with whatever media the
 * controller holds, so content has to be set before Share is called.
 */
package com.umeng;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UMUtils {
	
	private Activity mActivity;
	/**
	 * Every content setter and Share go through this controller, which is fetched by a fixed
	 * descriptor when the instance is built.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	public UMUtils(Activity activity){
		this.mActivity=activity;
	}
	public void addSharePlatform() {
		
		// 添加微信好友分享
		UMWXHandler wxHandler = new UMWXHandler(mActivity, IdAndKeys.WXAPPID, IdAndKeys.WXAPPSECRET);// 传入AppID,AppSecret
		wxHandler.addToSocialSDK();
		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity,
				IdAndKeys.WXAPPID, IdAndKeys.WXAPPSECRET);
		// The second handler uses the same AppID and secret, and this flag points it at Moments
		// instead of chats.
		wxCircleHandler.setToCircle(true);// 是 否分享到朋友圈
		wxCircleHandler.addToSocialSDK();
		// 添加QQ和Qzone
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity, IdAndKeys.QQAPPID,IdAndKeys.QQAPPKEY);
		qqSsoHandler.addToSocialSDK();
		// Qzone reuses the QQ app ID and key rather than having its own pair.
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity,IdAndKeys.QQAPPID,IdAndKeys.QQAPPKEY);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * Here image is a drawable resource id, decoded through the Activity's resources.
	 */
	public void setShareContent(String shareTitle, String shareText,String shareUrl, int image) {
		//微信设置
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareText);
		weixinContent.setTitle(shareTitle);
		weixinContent.setTargetUrl(shareUrl);
		// The image is decoded once and the same UMImage is attached to all four content objects.
		UMImage umimage=new UMImage(mActivity, BitmapFactory.decodeResource(mActivity.getResources(), image));
		weixinContent.setShareImage(umimage);
		mController.setShareMedia(weixinContent);
		
		//微信朋友圈设置
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareText);
		// The Moments title is a fixed prefix joined to shareText, not shareTitle; for example,
		// text "abc" gives the prefix followed by "-abc".
		circleMedia.setTitle("Q宝丁丁早教-"+shareText);
		circleMedia.setShareImage(umimage);
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);
		
		//QQ设置
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareText);
		qqShareContent.setTitle(shareTitle);
		qqShareContent.setShareImage(umimage);
		qqShareContent.setTargetUrl(shareUrl);
		mController.setShareMedia(qqShareContent);
		
		//Qzone设置
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareText);
		qzone.setTargetUrl(shareUrl);
		qzone.setTitle(shareTitle);
		qzone.setShareImage(umimage);
		mController.setShareMedia(qzone);
	}
	
	/**
	 * Same four contents as the int overload, but the image string goes straight to UMImage
	 * instead of being decoded from a resource.
	 */
	public void setShareContent(String shareTitle, String shareText,String shareUrl, String image) {
		//微信设置
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareText);
		weixinContent.setTitle(shareTitle);
		weixinContent.setTargetUrl(shareUrl);
		UMImage umimage=new UMImage(mActivity, image);
		weixinContent.setShareImage(umimage);
		mController.setShareMedia(weixinContent);
		
		//微信朋友圈设置
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareText);
		circleMedia.setTitle("Q宝丁丁早教-"+shareText);
		circleMedia.setShareImage(umimage);
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);
		
		//QQ设置
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareText);
		qqShareContent.setTitle(shareTitle);
		qqShareContent.setShareImage(umimage);
		qqShareContent.setTargetUrl(shareUrl);
		mController.setShareMedia(qqShareContent);
		
		//Qzone设置
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareText);
		qzone.setShareImage(umimage);
		qzone.setTargetUrl(shareUrl);
		qzone.setTitle(shareTitle );
		mController.setShareMedia(qzone);
	}
	
	public void Share() {
		
		// Limits the panel to these four platforms, which match the handlers registered in
		// addSharePlatform.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
		mController.openShare(mActivity, false);
	}
}
