/*
 * Lets the user pick one of the students cached locally under "all_students" for the current user,
 * with no network access. The list is loaded once in OnViewCreated, and requestData does nothing.
 * The adapter receives the current studentId, and its getters supply the chosen student's details.
 * The confirm button returns result code 300 with those details only when the choice differs from
 * the current studentId, and it closes the screen either way. layout_bottom is static so that the
 * static showBottomLayout and getVisibility can reach it without an instance. Both require
 * OnViewCreated to have assigned it first.
 */
package com.bravemex.qdingding.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.ui.BaseListActivity;
import com.bravemex.qdingding.app.base.ui.ListSettings;
import com.bravemex.qdingding.http.entity.StudentHttpObj;
import com.bravemex.qdingding.ui.adapter.StudentsListAdapter;
import com.bravemex.qdingding.utils.db.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityStudentsList extends BaseListActivity<StudentHttpObj> implements View.OnClickListener {
	List<StudentHttpObj> studentList = new ArrayList<StudentHttpObj>();
	public static RelativeLayout layout_bottom;
	private Button determine;
	private StudentsListAdapter studentsListAdapter=null;
	@Override
	protected void OnViewCreated() {
		toolbarLeft.setImageResource(R.drawable.left_icon);
		layoutLeft.setOnClickListener(this);
		toolbarTitle.setText("全部宝宝");

		// This is the only data source, because requestData is empty and refresh is disabled.
		studentList = DBUtil.getListByApiAsArray("all_students", userId, StudentHttpObj.class);
		onDataLoaded(studentList);
		layout_bottom=(RelativeLayout)findViewById(R.id.layout_bottom);
		layout_bottom.setOnClickListener(this);
		determine=(Button)findViewById(R.id.determine);
		determine.setOnClickListener(this);
	}

	@Override
	public void requestData(boolean needRefresh) {
	}

	@Override
	protected BaseListAdapter<StudentHttpObj> getListAdapter() {
		studentsListAdapter=new StudentsListAdapter(this,studentId);
        return studentsListAdapter;
	}

	@Override
	protected ListSettings getBaseSettings() {
		ListSettings listSettings = new ListSettings();
		listSettings.setCustomLayoutId(R.layout.activity_student);
		listSettings.setPageSize(10);
		listSettings.setContentDividerColor(Color.parseColor("#B3B3B3"));
		listSettings.setContentDividerHeight(10);
		listSettings.setCanRefresh(false);
		return listSettings;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_left:
			finish();
			break;
		case R.id.determine:
		// studentId must be non-null here. If the adapter still reports the same student, no
		// result is set, so the caller sees only the cancel path.
		if(!studentId.equals(studentsListAdapter.getStudentId())) {
			studentId = studentsListAdapter.getStudentId();
			Intent intent = new Intent();
			intent.putExtra("studentId", studentsListAdapter.getStudentId());
			intent.putExtra("studentName", studentsListAdapter.getStudentName());
			intent.putExtra("studentSex", studentsListAdapter.getStudentSex());
			intent.putExtra("studentDate", studentsListAdapter.getStudentDate());
			setResult(300, intent);
		} finish();
		break;
		default:
			// Clicks on layout_bottom land here and do nothing.
			break;
		}
	}
	public static void showBottomLayout() {
		layout_bottom.setVisibility(View.VISIBLE);
		// ABSOLUTE deltas are in pixels, so the panel starts 150 px below its place and slides up
		// to 0 over 200 ms. setFillAfter keeps it at the end position.
		TranslateAnimation mShowAction = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, 150.0f, Animation.ABSOLUTE, 0.0f);
		mShowAction.setInterpolator(new LinearInterpolator());
		mShowAction.setDuration(200);
		mShowAction.setFillAfter(true);
		layout_bottom.startAnimation(mShowAction);

	}
	public static boolean getVisibility(){
		if(layout_bottom.getVisibility()==View.VISIBLE){
			return true;
		}
		return false;
	}
}
