/*
 * Holds one activity with an int id, a url string, a name and two state strings, plus an int
 * count, with no logic beyond getters and setters.
 */
package com.bravemex.qdingding.http.entity;

public class ActivityShullingHttpObj {
    private int id;
    private String url;
    private String name;
    private String collectState;
    private String enrollState;
    /**
     * COLLECTNUM keeps its upper-case name in the getter and setter too, and as an int it reads 0
     * rather than null when unset.
     */
    private int COLLECTNUM;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCollectState() {
        return collectState;
    }

    public void setCollectState(String collectState) {
        this.collectState = collectState;
    }

    public String getEnrollState() {
        return enrollState;
    }

    public void setEnrollState(String enrollState) {
        this.enrollState = enrollState;
    }

    public int getCOLLECTNUM() {
        return COLLECTNUM;
    }

    public void setCOLLECTNUM(int COLLECTNUM) {
        this.COLLECTNUM = COLLECTNUM;
    }
}
