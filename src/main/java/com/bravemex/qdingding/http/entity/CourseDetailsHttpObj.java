/*
 * Pairs a course detail header with a list of course comments. Both are required by the only
 * constructor and are kept as the same references that were passed in.
 */
package com.bravemex.qdingding.http.entity;

import java.util.List;

/**
 * 课程详情请求
 * 
 * 
 */
public class CourseDetailsHttpObj {
	private CourseDetailsHeadHttpObj obj;
	private List<CourseCommentsHttpObj> mData3;

	public CourseDetailsHttpObj(CourseDetailsHeadHttpObj obj,
			List<CourseCommentsHttpObj> mData3) {
		super();
		this.obj = obj;
		this.mData3 = mData3;
	}

	public CourseDetailsHeadHttpObj getObj() {
		return obj;
	}

	public void setObj(CourseDetailsHeadHttpObj obj) {
		this.obj = obj;
	}

	public List<CourseCommentsHttpObj> getmData3() {
		return mData3;
	}

	public void setmData3(List<CourseCommentsHttpObj> mData3) {
		this.mData3 = mData3;
	}

}
