/*
 * Bundles three separate lists, of SerialHttpObj, LevelHttpObj and TimeSlotHttpObj items, each
 * with a plain getter and setter. Nothing links their lengths or order, and each list is stored by
 * reference, not copied.
 */
package com.bravemex.qdingding.http.entity;

import java.util.List;

public class SerialAndLevelHttpObj {
    private List<SerialHttpObj> serialList;
    private List<LevelHttpObj> levelList;
    /**
     * The accessors keep the lower-case l of this field: getSectionlist and setSectionlist.
     */
    private List<TimeSlotHttpObj> sectionlist;

    public List<SerialHttpObj> getSerialList() {
        return serialList;
    }

    public void setSerialList(List<SerialHttpObj> serialList) {
        this.serialList = serialList;
    }

    public List<LevelHttpObj> getLevelList() {
        return levelList;
    }

    public void setLevelList(List<LevelHttpObj> levelList) {
        this.levelList = levelList;
    }

    public List<TimeSlotHttpObj> getSectionlist() {
        return sectionlist;
    }

    public void setSectionlist(List<TimeSlotHttpObj> sectionlist) {
        this.sectionlist = sectionlist;
    }
}
