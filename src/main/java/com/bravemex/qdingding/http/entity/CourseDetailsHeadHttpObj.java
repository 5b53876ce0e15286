/*
 * Carries the whole detail of one course as flat fields plus nested lists and a ButtonHttpObj, all
 * reached through getters and setters with no logic. Primitive fields such as ids, counts, prices,
 * star scores and datetime read 0 when unset, while strings, lists and button read null, so only
 * the latter need null checks. Every field is stored independently of the others, and nothing here
 * enforces a relation between them.
 */
package com.bravemex.qdingding.http.entity;

import java.util.List;

public class CourseDetailsHeadHttpObj {
    /**
     * id is an int here, while several list entities keep their ids as strings.
     */
    private int id;
    /**
     * type is a String, whereas CourseItemsHttpObj and HotCourseListHttpObj hold type as an int,
     * so values from them cannot be compared directly.
     */
    private String type;
    private String courseLevel;
    private String serial;
    private String theme;
    /**
     * moneyBefore and moneyAfter are binary doubles, so amounts like 0.1 are not exact; format
     * them for display rather than showing raw sums.
     */
    private double moneyBefore;
    private double moneyAfter;
    private String themeDesc;
    private String classroom;
    private String section;
    /**
     * datetime is a long, unlike the date strings of the list entities, and nothing here converts
     * it.
     */
    private long datetime;
    private String weekday;
    /**
     * courseBook, courseQueue and capacity are separate ints with no relation enforced; for
     * example, courseBook 12 with capacity 10 is stored exactly as given.
     */
    private int courseBook;
    private int courseQueue;
    private int capacity;
    /**
     * discounts holds only names, since CourseDetailsDiscounts carries no amount, and the list is
     * null until set.
     */
    private List<CourseDetailsDiscounts> discounts;
    /**
     * couponNum and couponId are stored independently, and 0 is both their unset value and a
     * possible real value.
     */
    private int couponNum;
    private int couponId;
    private String label;
    /**
     * There are three star scores, total, environment and teacher, each a double that defaults to
     * 0.0; no average is derived here.
     */
    private double totalCommentStar;
    private double environmentCommentStar;
    private double teacherCommentStar;
    private String parentGuidanceUrl;
    private String url;
    /**
     * courseImages and freeTimeDisccounts stay null until their setters run, and the getter and
     * setter use the same spelling as the field.
     */
    private List<CourseItemImageHttpObj> courseImages;
    private List<CourseDetailsFreeTimeDisccounts> freeTimeDisccounts;
    /**
     * freeDiscountId is an int kept apart from the freeTimeDisccounts list; nothing here checks
     * that it matches an entry.
     */
    private int freeDiscountId;
    private String state;
    /**
     * button is a nested ButtonHttpObj that is null until set, so its getShow can only be reached
     * after a null check.
     */
    private ButtonHttpObj button;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCourseLevel() {
        return courseLevel;
    }

    public void setCourseLevel(String courseLevel) {
        this.courseLevel = courseLevel;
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

    public String getThemeDesc() {
        return themeDesc;
    }

    public void setThemeDesc(String themeDesc) {
        this.themeDesc = themeDesc;
    }

    public String getClassroom() {
        return classroom;
    }

    public void setClassroom(String classroom) {
        this.classroom = classroom;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public int getCourseBook() {
        return courseBook;
    }

    public void setCourseBook(int courseBook) {
        this.courseBook = courseBook;
    }

    public int getCourseQueue() {
        return courseQueue;
    }

    public void setCourseQueue(int courseQueue) {
        this.courseQueue = courseQueue;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public List<CourseDetailsDiscounts> getDiscounts() {
        return discounts;
    }

    public void setDiscounts(List<CourseDetailsDiscounts> discounts) {
        this.discounts = discounts;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getTotalCommentStar() {
        return totalCommentStar;
    }

    public void setTotalCommentStar(double totalCommentStar) {
        this.totalCommentStar = totalCommentStar;
    }

    public double getEnvironmentCommentStar() {
        return environmentCommentStar;
    }

    public void setEnvironmentCommentStar(double environmentCommentStar) {
        this.environmentCommentStar = environmentCommentStar;
    }

    public double getTeacherCommentStar() {
        return teacherCommentStar;
    }

    public void setTeacherCommentStar(double teacherCommentStar) {
        this.teacherCommentStar = teacherCommentStar;
    }

    public String getParentGuidanceUrl() {
        return parentGuidanceUrl;
    }

    public void setParentGuidanceUrl(String parentGuidanceUrl) {
        this.parentGuidanceUrl = parentGuidanceUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<CourseItemImageHttpObj> getCourseImages() {
        return courseImages;
    }

    public void setCourseImages(List<CourseItemImageHttpObj> courseImages) {
        this.courseImages = courseImages;
    }

    public List<CourseDetailsFreeTimeDisccounts> getFreeTimeDisccounts() {
        return freeTimeDisccounts;
    }

    public void setFreeTimeDisccounts(List<CourseDetailsFreeTimeDisccounts> freeTimeDisccounts) {
        this.freeTimeDisccounts = freeTimeDisccounts;
    }

    public int getFreeDiscountId() {
        return freeDiscountId;
    }

    public void setFreeDiscountId(int freeDiscountId) {
        this.freeDiscountId = freeDiscountId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ButtonHttpObj getButton() {
        return button;
    }

    public void setButton(ButtonHttpObj button) {
        this.button = button;
    }
}
