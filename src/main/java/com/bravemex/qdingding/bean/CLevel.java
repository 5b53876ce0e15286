/*
 * Pairs an int id with a name; the constructor sets both, and each getter and setter reads or
 * replaces one of them.
 */
package com.bravemex.qdingding.bean;

public class CLevel {
	private int cLevelId;
	private String cLevelName;
	
	public CLevel(int cLevelId, String cLevelName) {
		super();
		this.cLevelId = cLevelId;
		this.cLevelName = cLevelName;
	}
	public int getcLevelId() {
		return cLevelId;
	}
	public void setcLevelId(int cLevelId) {
		this.cLevelId = cLevelId;
	}
	public String getcLevelName() {
		return cLevelName;
	}
	public void setcLevelName(String cLevelName) {
		this.cLevelName = cLevelName;
	}
	
	
}
