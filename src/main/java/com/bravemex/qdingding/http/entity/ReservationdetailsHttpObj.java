/*
 * A plain data holder for booking-detail values: a coupon name and count, a course count, a list
 * of DiscountsHttpObj, two money amounts, a rule text and a map of String keys to Long values. It
 * has one getter and one setter per field and no logic, and each setter stores the reference it
 * gets, so the list and the map are shared with whoever passed them.
 */
package com.bravemex.qdingding.http.entity;

import java.util.List;
import java.util.Map;

public class ReservationdetailsHttpObj {
    private String couponName;
    private int couponNum;
    private int courseBook;
    /**
     * Stays null until setDiscounts is called; no empty list is created as a default.
     */
    private List<DiscountsHttpObj> discounts;
    /**
     * moneyBefore and moneyExpect are primitive doubles, so unset values read as 0.0, never null.
     */
    private double moneyBefore;
    private double moneyExpect;
    private String rule;
    private Map<String, Long> freeTimeDisccounts;

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public int getCourseBook() {
        return courseBook;
    }

    public void setCourseBook(int courseBook) {
        this.courseBook = courseBook;
    }

    public List<DiscountsHttpObj> getDiscounts() {
        return discounts;
    }

    public void setDiscounts(List<DiscountsHttpObj> discounts) {
        this.discounts = discounts;
    }

    public double getMoneyBefore() {
        return moneyBefore;
    }

    public void setMoneyBefore(double moneyBefore) {
        this.moneyBefore = moneyBefore;
    }

    public double getMoneyExpect() {
        return moneyExpect;
    }

    public void setMoneyExpect(double moneyExpect) {
        this.moneyExpect = moneyExpect;
    }

    public Map<String, Long> getFreeTimeDisccounts() {
        return freeTimeDisccounts;
    }

    public void setFreeTimeDisccounts(Map<String, Long> freeTimeDisccounts) {
        this.freeTimeDisccounts = freeTimeDisccounts;
    }
}
