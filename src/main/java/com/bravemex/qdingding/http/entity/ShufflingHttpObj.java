package com.bravemex.qdingding.http.entity;

/**
 * Holder of four strings (url, brief, linkUrl and jumpUrl) that are stored and returned unchanged.
 * Each is null until its setter runs, and nothing here checks that any of them is a well-formed
 * address.
 */
public class ShufflingHttpObj {
    private String url;
    private String brief;
    private String linkUrl;
    private String jumpUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
