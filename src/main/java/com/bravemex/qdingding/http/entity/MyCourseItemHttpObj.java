/*
 * Groups one day of my courses: day and date strings and a list of MyCourseItemsHttpObj that is
 * null until setList runs. It has the same shape as CourseHttpObj, but the list field is named
 * list.
 */
package com.bravemex.qdingding.http.entity;

import java.util.List;

public class MyCourseItemHttpObj {
    private String day;
    private String date;
    private List<MyCourseItemsHttpObj> list;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<MyCourseItemsHttpObj> getList() {
        return list;
    }

    public void setList(List<MyCourseItemsHttpObj> list) {
        this.list = list;
    }
}
