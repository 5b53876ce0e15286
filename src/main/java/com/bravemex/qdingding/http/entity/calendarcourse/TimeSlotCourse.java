/*
 * Pairs an int sectionId with a list of SingleCourse items; the accessors are spelled getsectionId
 * and getlist, and the list is kept by reference, not copied.
 */
package com.bravemex.qdingding.http.entity.calendarcourse;

import java.util.List;

public class TimeSlotCourse {
    private  int sectionId;
    private List<SingleCourse> list;

    public int getsectionId()
    {
        return sectionId;
    }

    public void setsectionId(int sectionid)
    {
        this.sectionId = sectionid;
    }

    public List<SingleCourse> getlist()
    {
        return list;
    }

    public void setlist(List<SingleCourse> list)
    {
        this.list = list;
    }
}
