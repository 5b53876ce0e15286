/*
 * Holds one long amount, moneyCut, with an empty constructor and a plain getter and setter.
 */
package com.bravemex.qdingding.http.entity;

public class FreeTimeDisccountsHttpObj {

	private long moneyCut;

	public FreeTimeDisccountsHttpObj() {
	}

	public long getMoneyCut() {
		return moneyCut;
	}

	public void setMoneyCut(long moneyCut) {
		this.moneyCut = moneyCut;
	}
}
