/*
 * Holds the home screen payload: an unread message count and three lists, of hot courses, upcoming
 * courses and activities. Each list getter returns the stored reference, which is null until its
 * setter runs, so callers must check each list before iterating.
 */
package com.bravemex.qdingding.http.entity;

import java.util.List;

/**
 * 首页数据
 * 
 * 
 */
public class FragmentHomeHttpObj {
	/**
	 * An int that reads 0 when never set, so a missing count and a count of zero look the same.
	 */
	private int messageNum;

    public int getMessageNum() {
        return messageNum;
    }

    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
    }


    public List<HotCourseListHttpObj> getHotCourseList() {
        return hotCourseList;
    }

    public void setHotCourseList(List<HotCourseListHttpObj> hotCourseList) {
        this.hotCourseList = hotCourseList;
    }

    public List<RecentCourseListHttpObj> getRecentCourseList() {
        return recentCourseList;
    }

    public void setRecentCourseList(List<RecentCourseListHttpObj> recentCourseList) {
        this.recentCourseList = recentCourseList;
    }

    public List<ActivityListHttpObj> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<ActivityListHttpObj> activityList) {
        this.activityList = activityList;
    }

    /**
     * The list fields sit below the accessors; where they are declared has no effect on how the
     * class behaves.
     */
    private List<HotCourseListHttpObj> hotCourseList;
    // 即将开课
    private List<RecentCourseListHttpObj> recentCourseList;


    private List<ActivityListHttpObj> activityList;


}
