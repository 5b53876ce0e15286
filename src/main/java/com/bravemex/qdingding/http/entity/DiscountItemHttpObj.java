/*
 * Holds a discount's name and a longer description string, both null until their setters run, with
 * no other logic.
 */
package com.bravemex.qdingding.http.entity;

public class DiscountItemHttpObj {
    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
