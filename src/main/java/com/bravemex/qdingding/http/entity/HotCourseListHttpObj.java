/*
 * Holds one hot-course entry: an int id and type; image, level, serial, theme and section strings;
 * two prices; a booked count and a capacity; and a long ondate. Only getters and setters exist,
 * and numeric fields read 0 when unset.
 */
package com.bravemex.qdingding.http.entity;

public class HotCourseListHttpObj {
    private int id;
    private int type;
    private String image;
    private String clevel;
    private String serial;
    private String theme;
    /**
     * moneyBefore and moneyAfter are doubles with no relation enforced; for example, 100.0 and
     * 80.0 are stored as given, and any difference a view shows must be computed from them.
     */
    private double moneyBefore;
    private double moneyAfter;
    /**
     * courseBook and capacity are independent ints. A view that computes capacity minus
     * courseBook, such as 20 - 15 = 5, gets a negative value if courseBook exceeds capacity, since
     * nothing here prevents that.
     */
    private int courseBook;
    private int capacity;
    private long ondate;
    private String section;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public double getMoneyBefore() {
        return moneyBefore;
    }

    public void setMoneyBefore(double moneyBefore) {
        this.moneyBefore = moneyBefore;
    }

    public double getMoneyAfter() {
        return moneyAfter;
    }

    public void setMoneyAfter(double moneyAfter) {
        this.moneyAfter = moneyAfter;
    }

    public int getCourseBook() {
        return courseBook;
    }

    public void setCourseBook(int courseBook) {
        this.courseBook = courseBook;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public long getOndate() {
        return ondate;
    }

    public void setOndate(long ondate) {
        this.ondate = ondate;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
