/*
 * Holds an id and a name that are fixed once the constructor runs, because there are no setters;
 * the getters are spelled getID and getNAME.
 */
package com.bravemex.qdingding.http.entity;

/**
 * Built on the phone from the prefs string that MainActivity saves from the server's list.
 */
public class SerialBean {
    private int id;
    private String name;

    public SerialBean(int id, String name) {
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
