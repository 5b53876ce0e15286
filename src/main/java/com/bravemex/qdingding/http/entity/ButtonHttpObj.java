/*
 * Holds a show flag plus type and name strings; the flag's getter is getShow, not isShow, and it
 * reads false until set.
 */
package com.bravemex.qdingding.http.entity;

public class ButtonHttpObj {
    private boolean show;
    private String type;
    private String name;

    public boolean getShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
