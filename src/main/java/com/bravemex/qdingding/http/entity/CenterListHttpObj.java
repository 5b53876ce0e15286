/*
 * Six String fields for one center entry, each with a getter and setter and nothing else. The id
 * and phone are kept as text rather than numbers, so they come back exactly as set. Unset fields
 * read null, so views filled from them must handle that.
 */
package com.bravemex.qdingding.http.entity;

public class CenterListHttpObj {
    private String id;
    private String name;
    private String address;
    private String phone;
    private String centerImage;
    private String centerUrl;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCenterImage() {
        return centerImage;
    }

    public void setCenterImage(String centerImage) {
        this.centerImage = centerImage;
    }

    public String getCenterUrl() {
        return centerUrl;
    }

    public void setCenterUrl(String centerUrl) {
        this.centerUrl = centerUrl;
    }
}
