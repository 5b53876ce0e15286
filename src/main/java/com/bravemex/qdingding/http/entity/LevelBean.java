/*
 * A read-only pair of an int id and a name, set once by the constructor; the getters are getID and
 * getNAME.
 */
package com.bravemex.qdingding.http.entity;

/**
 * Built on the phone from the prefs string that MainActivity saves from the server's list.
 */
public class LevelBean {
    private int id;
    private String name;

    public LevelBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getID() {
        return id;
    }

    public String getNAME() {
        return name;
    }
}
