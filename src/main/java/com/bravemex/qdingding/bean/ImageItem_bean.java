/*
 * Both fields are set once by the constructor and only getters follow, so changing a cell means
 * building a new object.
 */
package com.bravemex.qdingding.bean;

/**
 * One cell of the comment photo grid: type 1 is a picked photo at listImage, type 2 the "add"
 * cell, whose path is null.
 */
public class ImageItem_bean {
    private String listImage;
    private int type;

    public ImageItem_bean(String listImage, int type) {
        this.listImage = listImage;
        this.type = type;
    }

    public String getListImage() {
        return listImage;
    }

    public int getType() {
        return type;
    }
}
