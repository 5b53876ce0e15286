package com.bravemex.qdingding.http.entity.calendarcourse;

import java.util.List;

/**
 * Groups one date string with that day's SingleCourse entries; MonthCourse holds a list of these.
 */
public class MonthDayCourse {
    private String date;
    private List<SingleCourse> list;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the very List given to setList, or null if it was never called; no copy is made.
     */
    public List<SingleCourse> getList() {
        return list;
    }

    public void setList(List<SingleCourse> list) {
        this.list = list;
    }
}
