/*
 * Holds one course's photo entry: level, serial, theme, day and section strings; a long ondate; an
 * image list; and title, description and url strings. There is no logic beyond getters and
 * setters.
 */
package com.bravemex.qdingding.http.entity;

import java.util.List;

public class CoursePhotoHttpObj {
    private String clevel;
    private String serial;
    private String theme;
    /**
     * ondate is a long here, while ActivityListHttpObj keeps its ondate as a String, so the two
     * are read differently; unset, it reads 0.
     */
    private long ondate;
    private String day;
    private String section;
    /**
     * images is null until setImages runs, so a missing list and an empty one are different states
     * that a caller must handle.
     */
    private List<CourseItemImageHttpObj> images;
    /**
     * title and description sit beside the course fields, and nothing here derives one from the
     * other.
     */
    private String title;
    private String description;
    private String url;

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

    public long getOndate() {
        return ondate;
    }

    public void setOndate(long ondate) {
        this.ondate = ondate;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public List<CourseItemImageHttpObj> getImages() {
        return images;
    }

    public void setImages(List<CourseItemImageHttpObj> images) {
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
