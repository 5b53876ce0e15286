/*
 * Holds one path string, null until setPath is called, and nothing else.
 */
package com.bravemex.qdingding.http.entity;

/**
 * One uploaded image: its path on the image server.
 */
public class ImageHttpObj {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
