/*
 * Shows the class photo album as a paged list. A user who is not logged in is sent to login and
 * the screen closes. Otherwise the base list class calls requestData, which asks
 * ApiRequests.CoursePhoto for the page in PAGE_INDEX and passes the rows to onDataLoaded.
 * PAGE_INDEX is the only paging state, and it moves forward only after a page has loaded.
 */
package com.bravemex.qdingding.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.ui.BaseListActivity;
import com.bravemex.qdingding.app.base.ui.ListSettings;
import com.bravemex.qdingding.http.entity.CoursePhotoHttpObj;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.response.CoursePhotoResponse;
import com.bravemex.qdingding.ui.adapter.CoursePhotoAdapter;

import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;

public class CoursePhotoActivity extends BaseListActivity<CoursePhotoHttpObj> implements View.OnClickListener {
	/**
	 * Page to request next, counted from 1; a refresh resets it to 1 and each successful load adds
	 * 1, so page 1 and then page 2 are requested in turn.
	 */
	private int PAGE_INDEX = 1;

	@Override
	protected void OnViewCreated() {
		// Without a login the screen opens LoginActivity and finishes itself, so going back does
		// not return to an album it cannot load.
		if (!IS_LOGIN_SUCCESS) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		} else {
			toolbarLeft.setImageResource(R.drawable.left_icon);
			layoutLeft.setOnClickListener(this);
			toolbarTitle.setText("课堂相册");
			mViewBuilder.mRecyclerview.setBackgroundColor(Color.parseColor("#f5f5f5"));
			showLoading();
		}
	}

	@Override
	public void requestData(boolean needRefresh) {
		if (needRefresh) {
			// A refresh starts again from the first page.
			PAGE_INDEX = 1;
		}
		CoursePhoto();
	}

	@Override
	protected BaseListAdapter<CoursePhotoHttpObj> getListAdapter() {
		// The adapter is given the current student and center ids along with this activity.
		return new CoursePhotoAdapter(this, studentId, centerId);
	}

	@Override
	protected ListSettings getBaseSettings() {
		ListSettings settings = new ListSettings();
		settings.setRlNodataMaskBackColor(Color.parseColor("#ffffff"));
		settings.setPageSize(10);
		return settings;
	}

	/**
	 * 请求课堂相册列表
	 */
	private void CoursePhoto() {
		ApiRequests.CoursePhoto(new ApiCallBack<CoursePhotoResponse>() {
			@Override
			public void onSuccess(CoursePhotoResponse result) {
				// Only error code 0 counts as success; a null result or any other code shows the
				// network-failure toast and leaves the page index as it was.
				if (result != null && result.getError().getErrCode() == 0) {
					onDataLoaded(result.getList());
					// The index is raised only after the rows are handed over, so a failed request
					// asks for the same page again.
					PAGE_INDEX++;
				} else {
					Toast.makeText(CoursePhotoActivity.this, getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Exception ex) {
				// A transport failure shows the no-network state and a toast.
				showNoNetWork();
				Toast.makeText(CoursePhotoActivity.this, getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
			}
		}, userId, centerId, studentId, PAGE_INDEX,mEventHandler.PAGE_SIZE);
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

}
