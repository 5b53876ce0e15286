/*
 * Pairs a count with a list of image strings; the list is null until set, and its size is not tied
 * to count.
 */
package com.bravemex.qdingding.http.entity;

import java.util.List;

public class HomeCourseCommentCountObj {
    private List<String> imageList;
    private int count;

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
