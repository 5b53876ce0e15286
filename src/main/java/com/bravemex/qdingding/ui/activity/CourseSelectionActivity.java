/*
 * Lists the courses of one calendar day that come in the Intent as a ClassModel, with a header
 * showing the date and weekday. Nothing is fetched: requestData hands back the same courseList,
 * and refresh and load-more are turned off. Tapping a row opens CourseDetailsActivity for result,
 * and the returned selection state is written onto that row before the list is bound again.
 */
package com.bravemex.qdingding.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.ui.BaseListActivity;
import com.bravemex.qdingding.app.base.ui.ListSettings;
import com.bravemex.qdingding.http.entity.calendarcourse.ClassModel;
import com.bravemex.qdingding.http.entity.calendarcourse.SingleCourse;
import com.bravemex.qdingding.ui.adapter.CourseSelectionAdapter;

import java.util.Calendar;
import java.util.List;

public class CourseSelectionActivity extends BaseListActivity<SingleCourse> implements View.OnClickListener {
	/**
	 * Day model from the Intent extra "classModel"; it may be null, and then the header is not
	 * filled.
	 */
	private ClassModel model;
	private List<SingleCourse> courseList = null;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0.
	 */
	private String[] weekArray = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	/**
	 * Row last opened, so the returned result is applied to that course.
	 */
	private int onItemPosition = 0;
	private int calendarType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The Intent extras are read before super.onCreate, so model, courseList and calendarType
		// are already set when the base class runs.
		initData();
		super.onCreate(savedInstanceState);
	}

	/*
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		calendarType = intent.getIntExtra("calendarType", 0);
		model = (ClassModel) intent.getSerializableExtra("classModel");
		if (model != null) {
			courseList = model.getClassList();
		}
	}

	@Override
	protected void OnViewCreated() {
		mViewBuilder.mRecyclerview.setBackgroundColor(getResources().getColor(R.color.white));
		ImageView toolbar_left = (ImageView) findViewById(R.id.toolbar_left);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
		}
		toolbar_left.setImageResource(R.drawable.left_icon);
		RelativeLayout layout_left = (RelativeLayout) findViewById(R.id.layout_left);
		layout_left.setOnClickListener(this);
		if (model != null) {
			bindHeadData();
		}
	}

	/*
	 * 绑定头部数据
	 */
	private void bindHeadData() {
		TextView tvMonthday = (TextView) mViewBuilder.mHeaderView.findViewById(R.id.tvMonthDay);
		TextView tvWeek = (TextView) mViewBuilder.mHeaderView.findViewById(R.id.tvWeek);
		// Calendar.MONTH starts at 0, so 1 is added; a date in March gives 2 + 1 = 3.
		int month = model.getCalendar().get(Calendar.MONTH) + 1;
		int dayOfMonth = model.getCalendar().get(Calendar.DAY_OF_MONTH);
		String monthStr = month + "月" + dayOfMonth + "日";
		// The same month-and-day text goes into both the toolbar title and the header.
		toolbarTitle.setText(monthStr);
		tvMonthday.setText(monthStr);
		int dayOfWeek = model.getCalendar().get(Calendar.DAY_OF_WEEK);
		tvWeek.setText(weekArray[dayOfWeek - 1]);
	}

	@Override
	protected BaseListAdapter<SingleCourse> getListAdapter() {
		return new CourseSelectionAdapter(this, calendarType);
	}

	@Override
	public void requestData(boolean needRefresh) {
		// needRefresh is ignored because the rows come only from the Intent.
		onDataLoaded(courseList);
	}

	@Override
	protected ListSettings getBaseSettings() {
		ListSettings settings = new ListSettings();
		settings.setHeaderLayoutId(R.layout.courseselection_head);
		settings.setCanRefresh(false);
		settings.setCanLoadMore(false);
		return settings;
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

	@Override
	public void onItemClick(View itemView, int position) {
		onItemPosition = position;
		Intent intent = new Intent(this, CourseDetailsActivity.class);
		// Type and course id are sent as strings by joining them to an empty string.
		intent.putExtra("type", "" + courseList.get(position).getType());
		intent.putExtra("courseId", "" + courseList.get(position).getCourseId());
		// Request code 200; onActivityResult checks only that the result code is also 200 and does
		// not test the request code.
		startActivityForResult(intent, 200);
	}

	@SuppressWarnings("incomplete-switch")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && resultCode == 200) {
			// Codes 1, 2 and 5 set "ordered", "queuing" and "leaved"; codes 3 and 4 both set "-1";
			// any other value, including a missing extra (0), leaves the state as it was.
			switch (data.getIntExtra("courseSelectionState", 0)) {
			case 1:
				courseList.get(onItemPosition).setState("ordered");
				break;
			case 2:
				courseList.get(onItemPosition).setState("queuing");
				break;
			case 3:
				courseList.get(onItemPosition).setState("-1");
				break;
			case 4:
				courseList.get(onItemPosition).setState("-1");
				break;
			case 5:
				courseList.get(onItemPosition).setState("leaved");
				break;
			}
			// The list is bound again so the changed state shows.
			onDataLoaded(courseList);
		}

	}
}
