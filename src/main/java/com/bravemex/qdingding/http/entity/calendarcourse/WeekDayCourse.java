/*
 * Holds one calendar day: its date string and that day's time-slot courses, each field returned
 * exactly as last set.
 */
package com.bravemex.qdingding.http.entity.calendarcourse;

import java.util.List;

public class WeekDayCourse {
    private String date;
    /**
     * Stays null until setList is called; getList hands back this same list object, so callers'
     * changes show here.
     */
    private List<TimeSlotCourse> list;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<TimeSlotCourse> getList() {
        return list;
    }

    public void setList(List<TimeSlotCourse> list) {
        this.list = list;
    }
}
