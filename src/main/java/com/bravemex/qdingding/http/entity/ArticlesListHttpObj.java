/*
 * Four strings for one article entry: title, category and two urls, one for an image and one for
 * an HTML page, all null until set and with no other logic.
 */
package com.bravemex.qdingding.http.entity;

public class ArticlesListHttpObj {
    private String title;
    private String category;
    private String imageUrl;
    private String htmlUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }
}
