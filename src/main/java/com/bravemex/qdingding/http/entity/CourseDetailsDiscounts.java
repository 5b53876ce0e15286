/*
 * Holds a single name string for one discount entry of a course.
 */
package com.bravemex.qdingding.http.entity;

public class CourseDetailsDiscounts {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
