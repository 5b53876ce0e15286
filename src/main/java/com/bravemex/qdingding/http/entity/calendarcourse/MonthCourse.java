package com.bravemex.qdingding.http.entity.calendarcourse;

import java.util.List;

/**
 * Groups one month label with its MonthDayCourse entries; MonthCourseListResponse carries a list
 * of these, and each entry holds a date with its SingleCourse list.
 */
public class MonthCourse {
    private String month;
    private List<MonthDayCourse> list;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * Returns the stored List itself, so callers see and can change the same list; it is null
     * until setList runs.
     */
    public List<MonthDayCourse> getList() {
        return list;
    }

    public void setList(List<MonthDayCourse> list) {
        this.list = list;
    }
}
