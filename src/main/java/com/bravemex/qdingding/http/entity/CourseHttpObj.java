/*
 * Groups one day's courses: day and date strings plus the courseOrders list of CourseItemsHttpObj,
 * which is null until set rather than empty.
 */
package com.bravemex.qdingding.http.entity;

import java.util.List;

public class CourseHttpObj {
    private String day;
    private String date;
    private List<CourseItemsHttpObj> courseOrders;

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

    public List<CourseItemsHttpObj> getCourseOrders() {
        return courseOrders;
    }

    public void setCourseOrders(List<CourseItemsHttpObj> courseOrders) {
        this.courseOrders = courseOrders;
    }
}
