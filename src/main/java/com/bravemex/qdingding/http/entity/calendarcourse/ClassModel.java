/*
 * Pairs one Calendar with a list of SingleCourse items and implements Serializable; writing it out
 * needs the list and each SingleCourse to be serializable too, or a NotSerializableException is
 * thrown.
 */
package com.bravemex.qdingding.http.entity.calendarcourse;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class ClassModel implements Serializable {
    private Calendar calendar;
    private List<SingleCourse> classList;

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public List<SingleCourse> getClassList() {
        return classList;
    }

    public void setClassList(List<SingleCourse> classList) {
        this.classList = classList;
    }
}
