/*
 * Shows students as rows with name, sex, formatted birthday and a check box, and lets the user
 * pick exactly one. On first bind, the row whose id equals the id given to the constructor is
 * pre-checked. Clicking an unchecked box clears any earlier pick and the pre-checked row, checks
 * this row, and saves its details for the getters. It then redraws the list and shows the students
 * activity's bottom bar.
 */
package com.bravemex.qdingding.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.adapter.BaseViewHolder;
import com.bravemex.qdingding.app.base.adapter.BottomViewHolder;
import com.bravemex.qdingding.http.entity.StudentHttpObj;
import com.bravemex.qdingding.ui.activity.ActivityStudentsList;
import com.bravemex.qdingding.ui.widget.FontTextView;
import com.bravemex.qdingding.utils.InDate;

import pelvirel.smklib.widget.CustomCheckBox;

public class StudentsListAdapter extends BaseListAdapter<StudentHttpObj> {

	/**
	 * Compared against each row's id with equals, so it must not be null.
	 */
	private String currentId = ""; // 已有的
	/**
	 * Stays -1 until the first click, so nothing is cleared on that first pick.
	 */
	private int index = -1; // 用于记录每次选中的位置
	/**
	 * Set only once, because the bind step checks that it is still -1; a row re-bound later is not
	 * checked again.
	 */
	private int initializeIndex = -1; // 用于记录已经选中的位置

	/**
	 * Stays empty, and the other details stay null or 0, until a row is clicked.
	 */
	private String studentId = ""; // 选中的学生ID
	private String studentName;
	private int studentSex;
	private String studentDate;

	public StudentsListAdapter(Context context, String currentId) {
		super(context);
		this.currentId = currentId;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
		return new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_students, parent, false), mContext);
	}

	public class ContentViewHolder extends BaseViewHolder {
		FontTextView stu_name;
		FontTextView stu_sex;
		FontTextView birth_date;
		CustomCheckBox mCustomCheckBox;

		ContentViewHolder(View view, Context context) {
			super(view, context);
			stu_name = (FontTextView) view.findViewById(R.id.stu_name);
			stu_sex = (FontTextView) view.findViewById(R.id.stu_sex);
			birth_date = (FontTextView) view.findViewById(R.id.birth_date);
			mCustomCheckBox = (CustomCheckBox) view.findViewById(R.id.CustomCheckBox);
		}
	}

	@Override
	protected RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
		// No header row is made for this list.
		return null;
	}

	@Override
	public void setHeaderView(View headerView) {
	}

	@Override
	protected void onBindViewData(RecyclerView.ViewHolder holder, int position) {
		// 正常情况
		if (holder instanceof ContentViewHolder) {
			onBingContentView(holder, position);
		}
		else if (holder instanceof BottomViewHolder) {
			setBottomView((BottomViewHolder) holder);
		}
	}

	private void onBingContentView(RecyclerView.ViewHolder holder, final int position) {
		final ContentViewHolder contentHolder = (ContentViewHolder) holder;
		contentHolder.stu_name.setText(mDatas.get(position).getname());
        String sex;
        // Sex 0 shows as 男; any other value shows as 女.
        if (mDatas.get(position).getsex() == 0){
            sex = "男";
        } else {
            sex = "女";
        }
        contentHolder.stu_sex.setText(sex);
		contentHolder.birth_date.setText(InDate.getTime1(mDatas.get(position).getbirthday()));

		if (currentId.equals(mDatas.get(position).getid()) && initializeIndex == -1) {
			mDatas.get(position).setIsCheck(true);
			initializeIndex = position;
		}
		// If reading the check state throws, the box is shown unchecked.
		try {
			contentHolder.mCustomCheckBox.setChecked(mDatas.get(position).getIsCheck());
		} catch (Exception e) {
			contentHolder.mCustomCheckBox.setChecked(false);
		}
		contentHolder.mCustomCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when the box reports unchecked, so clicking the chosen row again
				// changes nothing.
				if (!contentHolder.mCustomCheckBox.isChecked()) {
					if (index != -1) {
						mDatas.get(index).setIsCheck(false);
					}
					if (initializeIndex != -1) {
						mDatas.get(initializeIndex).setIsCheck(false);
					}
					mDatas.get(position).setIsCheck(true);
					index = position;

					// 记录学生ID、姓名、性别、出生年月
					studentId = mDatas.get(position).getid();
					studentName = mDatas.get(position).getname();
					studentSex = mDatas.get(position).getsex();
					// Keeps the raw birthday value as text, not the formatted date shown in the
					// row.
					studentDate = String.valueOf(mDatas.get(position).getbirthday());
					// Redraws every row so the boxes cleared above show as unchecked.
					notifyDataSetChanged();

					// 显示底部提示栏信息
					if (!ActivityStudentsList.getVisibility()) {
						ActivityStudentsList.showBottomLayout();
					}
				}
			}
		});
	}

	public String getStudentId() {
		return studentId;
	}
	public String getStudentName() {
		return studentName;
	}
	public int getStudentSex() {
		return studentSex;
	}
	public String getStudentDate() { return studentDate; }
}
