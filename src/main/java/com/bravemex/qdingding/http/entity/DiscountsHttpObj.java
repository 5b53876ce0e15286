/*
 * Holds a discount name with its moneyCut amount; the cut is a primitive double, so it reads 0.0
 * when unset.
 */
package com.bravemex.qdingding.http.entity;

public class DiscountsHttpObj {
    private String name;
    private double moneyCut;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getMoneyCut() {
        return moneyCut;
    }

    public void setMoneyCut(double moneyCut) {
        this.moneyCut = moneyCut;
    }
}
