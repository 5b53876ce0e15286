/*
 * Plain holder of an icon entry's id, name and url, with a getter and setter for each; no member
 * checks or changes the values it stores.
 */
package com.bravemex.qdingding.http.entity;

public class PageIconsHttpObj {
    private int id;
    private String name;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
