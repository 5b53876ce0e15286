package com.bravemex.qdingding.http.entity;

/**
 * Bean for an update check: an int versionCode, a versionName string, a force flag, an updateUrl
 * and an updateContent text. Values pass through the accessors unchanged.
 */
public class UpdataHttpObj {
    /**
     * Reads 0 when never set, so comparing it against an installed version code treats a missing
     * value as the lowest possible version.
     */
    private int versionCode;
    private String versionName;
    private boolean force;
    private String updateUrl;
    private String updateContent;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Named isForce rather than getForce, following the bean rule for boolean properties; it reads
     * false when never set.
     */
    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }
}
