/*
 * Holds one coupon's id, two names, instruction text, center and start and end strings, plus a
 * flag; all text fields are null until set.
 */
package com.bravemex.qdingding.http.entity;

public class CouponHttpObj {
    private String id;
    private String name;
    private String showName;
    private String instruction;
    private String center;
    /**
     * starton and endon are plain strings; nothing here parses or compares them as dates.
     */
    private String starton;
    private String endon;
    /**
     * isCheck is the only non-text field; it is false until setIsCheck is called, and its getter
     * is isCheck().
     */
    private boolean isCheck;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public String getStarton() {
        return starton;
    }

    public void setStarton(String starton) {
        this.starton = starton;
    }

    public String getEndon() {
        return endon;
    }

    public void setEndon(String endon) {
        this.endon = endon;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
