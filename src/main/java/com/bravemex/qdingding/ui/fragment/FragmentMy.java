/*
 * Shows the logged-in user's profile screen: the user's name, phone, balance, member level and a
 * new-message badge, plus entries that open related screens. The layout is inflated once in
 * onCreate and reused by onCreateView. When the login flag is set, init binds the views first,
 * then PersonalCenter fills them through setInfoText, either from the server or, with no network,
 * from the copy cached in DBUtil. onDestroy writes the last loaded object back to that cache under
 * the same key and userId, and onResume picks up head-image and student-id changes from mConfig.
 */
package com.bravemex.qdingding.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.ui.BaseFragment;
import com.bravemex.qdingding.http.LoaderImage;
import com.bravemex.qdingding.http.entity.PersonalCenterHttpObj;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.response.PersonalCenterResponse;
import com.bravemex.qdingding.ui.activity.DiscountActivity;
import com.bravemex.qdingding.ui.activity.MainActivity;
import com.bravemex.qdingding.ui.activity.MessageCenterActivity;
import com.bravemex.qdingding.ui.activity.MyAccountActivity;
import com.bravemex.qdingding.ui.activity.MyCouponActivity;
import com.bravemex.qdingding.ui.activity.MyInfoActivity;
import com.bravemex.qdingding.ui.activity.WebViewActivity;
import com.bravemex.qdingding.ui.widget.BadgeView;
import com.bravemex.qdingding.utils.db.DBUtil;

import java.util.ArrayList;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.ImageClick;
import pelvirel.smklib.utils.NetUtil;
import pelvirel.smklib.utils.sharedpref.MyLoading;

public class FragmentMy extends BaseFragment implements View.OnClickListener {

	private LinearLayout my_message, my_account, my_info, my_discount, my_coupon, my_rule_policy;
	private View view, newMessageView;
	private int newMessageCount = 0;
	private TextView user_name, mobile_phone, id_remaining, id_members;
	private ImageView head_iamge;
	private boolean onPause = true;
	private PersonalCenterHttpObj personalCenter;
	private LinearLayout layout_balance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent and kept in a field, so every onCreateView returns this same
		// view.
		view = getActivity().getLayoutInflater().inflate(R.layout.fragment_fragment_my, null);
		// Without login, init never runs and the view fields stay null, so no request is sent.
		if (IS_LOGIN_SUCCESS) {
			init();
			PersonalCenter();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 复用的视图需先从旧的父布局中移除
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			// A view that still has a parent cannot be added to a new container, so the old parent
			// is emptied before the view is returned.
			parent.removeAllViewsInLayout();
		}
		return view;
	}

	private void init() {
		my_message = (LinearLayout) view.findViewById(R.id.my_message);
		my_message.setOnClickListener(this);
		my_account = (LinearLayout) view.findViewById(R.id.my_account);
		my_account.setOnClickListener(this);
		my_discount = (LinearLayout) view.findViewById(R.id.my_discount);
		my_discount.setOnClickListener(this);
		my_info = (LinearLayout) view.findViewById(R.id.my_info);
		my_info.setOnClickListener(this);
		my_rule_policy = (LinearLayout) view.findViewById(R.id.my_rule_policy);
		my_rule_policy.setOnClickListener(this);
		my_coupon = (LinearLayout) view.findViewById(R.id.my_coupon);
		my_coupon.setOnClickListener(this);
		newMessageView = view.findViewById(R.id.view_message);
		user_name = (TextView) view.findViewById(R.id.user_name);
		mobile_phone = (TextView) view.findViewById(R.id.mobile_phone);
		id_remaining = (TextView) view.findViewById(R.id.id_remaining);
		id_members = (TextView) view.findViewById(R.id.id_members);
		head_iamge = (ImageView) view.findViewById(R.id.head_iamge);
		head_iamge.setOnClickListener(this);
		layout_balance = (LinearLayout)view.findViewById(R.id.layout_balance);
		layout_balance.setOnClickListener(this);
		// The head image is loaded only when a URL is already known; onResume handles later
		// changes.
		if (!userHeadImage.equals("")) {
			LoaderImage.onLoadingImage(userHeadImage, head_iamge, R.drawable.headimage);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_iamge:
			ArrayList<String> imagelist = new ArrayList<String>();
			imagelist.add(userHeadImage);
			// The browser gets a one-item list and opens at index 0, the current head image.
			ImageClick.imageBrower(getActivity(), 0, imagelist);
			break;

		case R.id.layout_balance:
			// Tapping the balance area repeats the whole request, which refreshes every field, not
			// only the balance.
			PersonalCenter();
			break;
		case R.id.my_message:// 消息中心
			// Assumes the host is MainActivity; its badge is cleared as soon as the message center
			// opens.
			BadgeView badgeView = ((MainActivity) getActivity()).getBadgeView();
			badgeView.hide();
			badgeView.setText("");
			Intent intentMessageCenter = new Intent(getActivity(), MessageCenterActivity.class);
			startActivityForResult(intentMessageCenter, 1);
			break;
		case R.id.my_account:// 我的账户
			Intent intentAccount = new Intent(getActivity(), MyAccountActivity.class);
			startActivity(intentAccount);
			break;
		case R.id.my_discount:// 优惠
			Intent intentDiscount = new Intent(getActivity(), DiscountActivity.class);
			startActivity(intentDiscount);
			break;
		case R.id.my_info:// 个人中心
			Intent intentInfo = new Intent(getActivity(), MyInfoActivity.class);
			startActivity(intentInfo);
			break;
		case R.id.my_coupon:
			Intent intentCoupon = new Intent(getActivity(), MyCouponActivity.class);
			intentCoupon.putExtra("state", 1);
			startActivity(intentCoupon);
			break;

		case R.id.my_rule_policy:// 规则政策

			Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
			webIntent.putExtra("url", "http://server.example:8080/webapp/assets/policy.html");
			webIntent.putExtra("title", "规则政策");
			startActivity(webIntent);
			break;
		}
	}

	/**
	 * 设置个人信息
	 */
	private void setInfoText(String userName, String mobilePhone, String remaining, int newMessage, String members) {
		user_name.setText(userName);// 用户名
		mobile_phone.setText(mobilePhone);// 电话
		// The balance shows only when a contract exists and its type is null; a contract with any
		// type, or no contract, shows "---".
		if(personalCenter.getcontract() != null){
			if(personalCenter.getcontract().gettype() == null){
				id_remaining.setText("¥"+remaining);//余额
			}else{
				id_remaining.setText("---");
			}
		}else{
			id_remaining.setText("---");
		}
		
		// Callers pass "---" for a null level, so "--" appears only for an empty level string.
		id_members.setText(members.equals("") ? "--" : members);// 会员
		newMessageCount = newMessage;
		// A new BadgeView is created on each call with a positive count; a count of 0 leaves any
		// existing badge as it is.
		if (newMessage > 0) {
			BadgeView badge = new BadgeView(getActivity(), newMessageView);
			badge.setBadgePosition(BadgeView.POSITION_CENTER);
			badge.setText(String.valueOf(newMessage));
			badge.setTextSize(12);
			badge.show();
		}
	}

	private void PersonalCenter() {
		// With no connection, no request is made and the cached profile is used instead.
		if(NetUtil.getNetworkState(getActivity()) != NetUtil.NETWORN_NONE){
			// The loading dialog is passed to the request together with userId and studentId.
			AlertDialog pd = MyLoading.getInstance().getProgressDialog(getActivity(), getString(R.string.waiting));
			ApiRequests.PersonalCenter(new ApiCallBack<PersonalCenterResponse>() {
				@Override
				public void onSuccess(PersonalCenterResponse response) {
					if (response != null) {
						ApiError error = response.getError();
						// Only error code 0 updates the screen; any other code is dropped with no
						// message.
						if (error.getErrCode() == 0) {
							personalCenter = response.getObj();
							String Level;
							if (personalCenter.getLevel() == null) {
								Level = "---";
							} else {
								Level = personalCenter.getLevel();
							}
							// The balance is turned into text by concatenation before setInfoText
							// adds the currency sign.
							setInfoText(personalCenter.getNickname(), personalCenter.getMobile(), personalCenter.getBalance()+"", personalCenter.getNewMessageCount(),Level);
						}
					}
				}

				@Override
				public void onFailure(Exception exception) {
					// A reply that comes after the screen went finds the fragment detached.
					if (!isAdded()) return;
					Toast.makeText(getActivity(), getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
				}
			}, pd, userId, studentId);
		}else {
			getLocal();
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(personalCenter != null){
			// Saved under the same key and userId that getLocal reads, so the next offline start
			// shows this data.
			DBUtil.saveByObject(personalCenter, "getPersonalCenter", userId);
		}
	}

	//获取缓存
	private void getLocal() {
		String Level = "";
		// Returns null when nothing was saved for this user, and then the fields keep their layout
		// defaults.
		personalCenter = DBUtil.getObjectByKey("getPersonalCenter", userId, PersonalCenterHttpObj.class);
		if (personalCenter != null) {
			if (personalCenter.getLevel() == null) {
				Level = "---";
			} else {
				Level = personalCenter.getLevel();
			}
			setInfoText(personalCenter.getNickname(), personalCenter.getMobile(), personalCenter.getBalance()+"", personalCenter.getNewMessageCount(),Level);
		}
		// The failure toast shows even when cached data was found, because offline data is always
		// older than the server's.
		Toast.makeText(getActivity(),getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The full URL is rebuilt from the stored image name, and the image reloads only when it
		// differs from the current URL, with blank_img1 as the placeholder.
		if (!userHeadImage.equals("http://server.example:8080/webapp/cdn/image/" + mConfig.getString("USER_HEADIMAGE", ""))) {
			userHeadImage = "http://server.example:8080/webapp/cdn/image/" + mConfig.getString("USER_HEADIMAGE", "");
			LoaderImage.onLoadingImage(userHeadImage, head_iamge, R.drawable.blank_img1);
		}
		// studentId is kept in step with the config because PersonalCenter sends it with each
		// request.
		if (!studentId.equals(mConfig.getString("STUDENT_ID", ""))) {
			studentId = mConfig.getString("STUDENT_ID", "");
		}
	}
}
