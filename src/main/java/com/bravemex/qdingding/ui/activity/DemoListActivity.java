/*
 * Demo list screen that makes pages of number strings in memory instead of using the network. Each
 * requestData call builds ten numbers after the last batch and, at random, delivers them or null,
 * and it stops delivering once 30 has been reached. OnViewCreated only looks up one package's info
 * and ignores both the result and its absence.
 */
package com.bravemex.qdingding.ui.activity;

import android.content.pm.PackageManager;
import android.graphics.Color;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.ui.BaseListActivity;
import com.bravemex.qdingding.app.base.ui.ListSettings;
import com.bravemex.qdingding.ui.adapter.DemoListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DemoListActivity extends BaseListActivity<String> {
	
	
	private List<String> mData = new ArrayList<>();
	/**
	 * First number of the next batch; it grows by 10 on each call, whether or not the batch is
	 * delivered.
	 */
	private int maxValue = 0;

	@Override
	protected void OnViewCreated() {

		try {
			getPackageManager().getPackageInfo("com.ess", PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}

	}

	/**
	 * 请求列表数据回调
	 * 
	 * @param needRefresh 是否需要清理item列表
	 */
	@Override
	public void requestData(boolean needRefresh) {
		if (needRefresh) {
			maxValue = 0;
		}
		// The buffer is reused, so it holds only the current batch: the first call gives "0" to
		// "9" and moves maxValue to 10.
		mData.clear();
		for (int i = 0; i < 10; i++) {
			mData.add("" + (maxValue + i));
		}
		maxValue += 10;
		// nextInt(7) returns 0 to 6, and the four even values (0, 2, 4, 6) deliver data, so the
		// chance is 4 in 7.
		if (new Random().nextInt(7) % 2 == 0) {
			// From the third call on (maxValue 30) null is always delivered until a refresh resets
			// the counter.
			if (maxValue >= 30) {
				onDataLoaded(null);
			} else {
				onDataLoaded(mData);
			}
		} else {
			onDataLoaded(null);
		}
	}

	@Override
	protected BaseListAdapter<String> getListAdapter() {
		return new DemoListAdapter(this);
	}

	/**
	 * 列表, 分割线,sectionheader 的配置,具体配置见ViewBuilder
	 */
	@Override
	protected ListSettings getBaseSettings() {
		ListSettings settings = new ListSettings();
		settings.setContentDividerColor(Color.TRANSPARENT);
		settings.setContentDividerHeight(1);
		settings.setHeaderLayoutId(R.layout.header_refreshable);
		settings.setContentDividerColor(getResources().getColor(R.color.header_title_textColor));
		settings.setHeaderDividerHeight(1);
		settings.setHeadDividerColor(1);
		settings.setLayoutType(0);
		settings.setPageSize(9);
		return settings;
	}

}
