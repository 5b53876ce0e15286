/*
 * Holds one course entry of a day's list: an int id and type; level, serial, theme, section, state
 * and label strings; a price; two counts; and an isCheck flag. Only getters and setters exist, and
 * until set the ints read 0, the double reads 0.0 and the flag reads false.
 */
package com.bravemex.qdingding.http.entity;

public class CourseItemsHttpObj {
    private int id;
    private int type;
    private String clevel;
    private String serial;
    private String theme;
    private String section;
    private String state;
    private String label;
    /**
     * moneyAfter is a double, so 0.0 is both the unset value and a real zero amount.
     */
    private double moneyAfter;
    /**
     * orderedAndQueuing is a single int, while CourseDetailsHeadHttpObj keeps courseBook and
     * courseQueue apart; nothing here compares it with capacity.
     */
    private int orderedAndQueuing;
    private int capacity;
    /**
     * isCheck starts false and changes only through setIsCheck, and its getter is isCheck(), the
     * same as in CouponHttpObj.
     */
    private boolean isCheck;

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getMoneyAfter() {
        return moneyAfter;
    }

    public void setMoneyAfter(double moneyAfter) {
        this.moneyAfter = moneyAfter;
    }

    public int getOrderedAndQueuing() {
        return orderedAndQueuing;
    }

    public void setOrderedAndQueuing(int orderedAndQueuing) {
        this.orderedAndQueuing = orderedAndQueuing;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
