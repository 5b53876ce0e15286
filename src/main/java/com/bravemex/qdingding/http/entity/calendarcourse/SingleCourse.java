/*
 * Bean for one course in the calendar: ids, counts and a price as primitives plus five strings.
 * MonthDayCourse groups these by date, and MyCourseItemsHttpObj extends this class without adding
 * members.
 */
package com.bravemex.qdingding.http.entity.calendarcourse;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the id is computed from the class shape;
 * adding, removing or changing fields changes it, and copies serialized before such a change can
 * no longer be read.
 */
public class SingleCourse implements Serializable {
    private int courseId;
    private int type;
    private String clevel;
    private String serial;
    private String theme;
    private String section;
    private String state;
    /**
     * Held as a double, so amounts are binary approximations; for example, 0.1 + 0.2 stored here
     * differs slightly from 0.3.
     */
    private double price;
    /**
     * bookNum, queueNum and capacity are independent ints that default to 0; nothing here keeps
     * bookNum within capacity or ties queueNum to either.
     */
    private int bookNum;
    private int queueNum;
    private int capacity;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getClevel() {
        return clevel;
    }

    public void setClevel(String clevel) {
        this.clevel = clevel;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getBookNum() {
        return bookNum;
    }

    public void setBookNum(int bookNum) {
        this.bookNum = bookNum;
    }

    public int getQueueNum() {
        return queueNum;
    }

    public void setQueueNum(int queueNum) {
        this.queueNum = queueNum;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }
}
