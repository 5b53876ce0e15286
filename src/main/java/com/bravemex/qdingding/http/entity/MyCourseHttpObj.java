/*
 * Holds a balance as a double, a long limit_time and a list of course items, each read and
 * replaced through its own getter and setter.
 */
package com.bravemex.qdingding.http.entity;

import java.util.List;

public class MyCourseHttpObj {
	private double balance;//余额
	private long limit_time;

	private List<MyCourseItemHttpObj> list;

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	/**
	 * The getter and setter keep the underscore in their names: getLimit_time and setLimit_time.
	 */
	public long getLimit_time() {
		return limit_time;
	}

	public void setLimit_time(long limit_time) {
		this.limit_time = limit_time;
	}

	public List<MyCourseItemHttpObj> getList() {
		return list;
	}

	public void setList(List<MyCourseItemHttpObj> list) {
		this.list = list;
	}

}
