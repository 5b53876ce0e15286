/*
 * Holds one course comment: the writer's nickname and head image, the text, a datetime string, a
 * star score and the attached images.
 */
package com.bravemex.qdingding.http.entity;

import java.util.List;

public class CourseCommentsHttpObj {
    private String nickname;
    private String content;
    private String datetime;
    private String headImg;
    /**
     * totalStar is a primitive double, so an unset score reads 0.0 and cannot be told apart from a
     * real zero.
     */
    private double totalStar;
    /**
     * images is null, not empty, until setImages is called, so iterate over it only after a null
     * check.
     */
    private List<CourseItemImageHttpObj> images;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public double getTotalStar() {
        return totalStar;
    }

    public void setTotalStar(double totalStar) {
        this.totalStar = totalStar;
    }

    public List<CourseItemImageHttpObj> getImages() {
        return images;
    }

    public void setImages(List<CourseItemImageHttpObj> images) {
        this.images = images;
    }
}
