/*
 * Shows a list of past contracts, read from the static MyAccountActivity.mContractList instead of
 * being fetched. The list is bound once in OnViewCreated; refresh, load-more and swipe-to-refresh
 * are off, so requestData does nothing. Only the back area gets a click listener, and a click
 * closes the screen.
 */
package com.bravemex.qdingding.ui.activity;

import android.graphics.Color;
import android.view.View;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.ui.BaseListActivity;
import com.bravemex.qdingding.app.base.ui.ListSettings;
import com.bravemex.qdingding.http.entity.ContractHttpObj;
import com.bravemex.qdingding.ui.adapter.HistoryContractsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史合同
 */
public class HistoryContractsActivity extends BaseListActivity<ContractHttpObj> implements View.OnClickListener {

	private List<ContractHttpObj> mContractList = new ArrayList<>();

	@Override
	public void requestData(boolean needRefresh) {

	}

	@Override
	protected void OnViewCreated() {
		toolbarTitle.setText("历史合同");
		toolbarLeft.setImageResource(R.drawable.left_icon);
		layoutLeft.setOnClickListener(this);
		// The list is the shared static field, not a copy, so it holds whatever MyAccountActivity
		// last put there.
		mContractList = MyAccountActivity.mContractList;
		onDataLoaded(mContractList);
		// Swipe-to-refresh is turned off here as well as in the settings.
		mViewBuilder.mSwiperefreshlayout.setEnabled(false);
		// The empty view no longer reacts to taps, so an empty history stays as it is.
		emptyLayout.setClickable(false);
	}

	@Override
	protected BaseListAdapter<ContractHttpObj> getListAdapter() {
		return new HistoryContractsAdapter(this);
	}

	@Override
	protected ListSettings getBaseSettings() {
		ListSettings settings = new ListSettings();
		settings.setCanRefresh(false);
		settings.setCanLoadMore(false);
		settings.setRlNodataMaskBackColor(Color.parseColor("#ffffff"));
		return settings;
	}

	@Override
	public void onClick(View v) {
		// Every click closes the screen, because the back area is the only view registered with
		// this listener.
		finish();
	}

}
