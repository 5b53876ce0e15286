/*
 * Shows the discount privileges for the current user and student. onCreate sets the layout first,
 * because the title setup and init look up views in it. init wires the views and adds an image
 * carousel loaded with the user, center and student ids. Then requestGetDiscount loads a
 * DiscountHttpObj under a loading dialog. On success the object replaces the empty one held in
 * discounts, and bindData adds one inflated row per discount entry and shows the leave-privilege
 * count.
 */
package com.bravemex.qdingding.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.AppContext;
import com.bravemex.qdingding.app.base.ui.BaseLayoutActivity;
import com.bravemex.qdingding.http.entity.DiscountHttpObj;
import com.bravemex.qdingding.http.request.CommonRequests;
import com.bravemex.qdingding.http.response.DiscountResponse;
import com.bravemex.qdingding.ui.widget.PublicShufflingImages;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.sharedpref.MyLoading;

public class DiscountActivity extends BaseLayoutActivity implements View.OnClickListener {

	/**
	 * Starts as an empty object and is replaced by the server object on success; bindData skips
	 * everything if that object is null.
	 */
	private DiscountHttpObj discounts = new DiscountHttpObj();

	private TextView mLeave_Count;
	private TextView leave_name;
	private TextView content_1;
	private TextView title_1;
	private LinearLayout layout_shuffling;
	private PublicShufflingImages publicShufflingImages = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_discount);
		initTitle();
		init();
		requestGetDiscount();
	}

	private void init() {
		mLeave_Count = (TextView) findViewById(R.id.leave_count);
		leave_name = (TextView) findViewById(R.id.leave_name);
		content_1 = (TextView) findViewById(R.id.content_1);
		title_1 = (TextView) findViewById(R.id.title_1);
		layout_shuffling = (LinearLayout) findViewById(R.id.layout_shuffling);
		publicShufflingImages = new PublicShufflingImages(this);
		// The carousel is asked for its images with the same ids and the fixed type argument "5"
		// before it is added to the layout.
		publicShufflingImages.ShufflingResponse(userId, centerId, studentId, "5");
		layout_shuffling.addView(publicShufflingImages);
	}

	private void bindData() {
		if (discounts != null) {
			if (discounts.getDiscountDtoList() != null && discounts.getDiscountDtoList().size() > 0) {
				// Rows are added to the discount_list container and never removed, so each call
				// adds another full set.
				LinearLayout discount = (LinearLayout) findViewById(R.id.discount_list);
				for (int i = 0; i < discounts.getDiscountDtoList().size(); i++) {
					// Rows are inflated with no parent, then added, and only after that are their
					// text views looked up.
					View view = LayoutInflater.from(this).inflate(R.layout.discount_list_item, null);
					discount.addView(view);
					TextView discount_title = (TextView) view.findViewById(R.id.discount_title);
					TextView description = (TextView) view.findViewById(R.id.description);
					String name = discounts.getDiscountDtoList().get(i).getName();
					String desc = discounts.getDiscountDtoList().get(i).getDescription();
					// A null name or description is shown as "--".
					discount_title.setText(name == null ? "--" : name);
					description.setText(desc == null ? "--" : desc);
				}
			}
			// The count is shown whether or not the list was empty, followed by the unit suffix.
			mLeave_Count.setText(discounts.getleavePrivilege() + "次");
		}
	}

	protected void initTitle() {
		toolbarTitle.setText("优惠特权");
		toolbarLeft.setImageResource(R.drawable.left_icon);
		layoutLeft.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_left:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 获取 优惠list
	 */
	private void requestGetDiscount() {
		final AlertDialog pd = MyLoading.getInstance().getProgressDialog(this, "加载中...");
		CommonRequests.getDiscount(new ApiCallBack<DiscountResponse>() {
			@Override
			public void onSuccess(DiscountResponse responseInfo) {
				if (responseInfo != null) {
					ApiError error = responseInfo.getError();
					// Error code 0 means success; any other code is shown in a long toast with its
					// number, and the screen stays unfilled.
					if (error.getErrCode() == 0) {
						discounts = responseInfo.getObj();
						bindData();
					} else {
						// The toasts use the application context, so they do not depend on this
						// activity still being alive.
						Toast.makeText(AppContext.getInstance().getApplicationContext(), "请求成功，有功能错误返回码:" + String.valueOf(error.getErrCode()), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(AppContext.getInstance().getApplicationContext(), "response 为 null", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Exception e) {
				Toast.makeText(AppContext.getInstance().getApplicationContext(), getString(R.string.network_fails), Toast.LENGTH_LONG).show();
			}
		}, pd, userId, studentId);

	}
}
