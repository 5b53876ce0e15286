/*
 * Holds two privilege values as strings and a list of discount items; each getter returns the
 * stored value, which is null until its setter runs.
 */
package com.bravemex.qdingding.http.entity;

import java.util.List;

public class DiscountHttpObj {
    //取消特权   
    private String  cancelPrivilege ;  
    //请假特权
    private String leavePrivilege;

	public String getCancelPrivilege() {
		return cancelPrivilege;
	}

	public void setCancelPrivilege(String cancelPrivilege) {
		this.cancelPrivilege = cancelPrivilege;
	}

	/**
	 * Lowercase l after get and set, unlike getCancelPrivilege; callers must use this exact
	 * spelling.
	 */
	public String getleavePrivilege() {
		return leavePrivilege;
	}

	public void setleavePrivilege(String leavePrivilege) {
		this.leavePrivilege = leavePrivilege;
	}

	private List<DiscountItemHttpObj> discountDtoList;

	/**
	 * Returns the held list itself rather than a copy.
	 */
	public List<DiscountItemHttpObj> getDiscountDtoList() {
		return discountDtoList;
	}

	public void setDiscountDtoList(List<DiscountItemHttpObj> discountDtoList) {
		this.discountDtoList = discountDtoList;
	}

	
	
	
}
