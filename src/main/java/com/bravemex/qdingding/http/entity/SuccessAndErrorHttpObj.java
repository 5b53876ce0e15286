/*
 * Bean for one course-like record: ids and a type as ints, four descriptive strings and ondate as
 * a long. It shares type, clevel, serial, theme and section with SingleCourse but does not extend
 * it, uses id where SingleCourse uses courseId, and adds ondate.
 */
package com.bravemex.qdingding.http.entity;

public class SuccessAndErrorHttpObj {
    private int id;
    private int type;
    private String clevel;
    private String serial;
    private String theme;
    private String section;
    /**
     * Stored as a raw long with no conversion anywhere in this class; it reads 0 when never set.
     */
    private long ondate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public long getOndate() {
        return ondate;
    }

    public void setOndate(long ondate) {
        this.ondate = ondate;
    }
}
