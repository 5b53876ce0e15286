package com.bravemex.qdingding.http.entity;

/**
 * Time slot with an int id and start and end kept as strings; nothing parses them or checks that
 * start comes before end.
 */
public class TimeSlotHttpObj {
    private int id;
    private String start;
    private String end;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
