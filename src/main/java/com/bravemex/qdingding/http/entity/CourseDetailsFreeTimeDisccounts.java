/*
 * Holds one priced time range for a course: a double price that applies between the int bounds
 * starton and endon, plus an id and a new-record flag.
 */
package com.bravemex.qdingding.http.entity;

public class CourseDetailsFreeTimeDisccounts {
	
    private String id;
    private boolean isNewRecord;
    private double price;
    private int starton;
    /**
     * Nothing here requires starton to be at most endon; both default to 0.
     */
    private int endon;

    /**
     * Does nothing beyond the field defaults.
     */
    public  CourseDetailsFreeTimeDisccounts(){
		
	}
   
    public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The getter is named isNewRecord while the setter is setIsNewRecord, so the two names differ
	 * in form.
	 */
	public boolean isNewRecord() {
		return isNewRecord;
	}

	public void setIsNewRecord(boolean isNewRecord) {
		this.isNewRecord = isNewRecord;
	}

	public int getStarton() {
		return starton;
	}

	public void setStarton(int starton) {
		this.starton = starton;
	}

	public int getEndon() {
		return endon;
	}

	public void setEndon(int endon) {
		this.endon = endon;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}


 

}
