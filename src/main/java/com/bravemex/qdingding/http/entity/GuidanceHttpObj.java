/*
 * Holds one guidance entry: level, serial and theme as strings, an int id, a long ondate and a url
 * typed as Object.
 */
package com.bravemex.qdingding.http.entity;

public class GuidanceHttpObj {
	private String clevel;
	private String serial;
	private String theme;
	private int id;// id   
	/**
	 * Stored as a plain long rather than a date object; nothing here converts it.
	 */
	private long ondate;// ondate     
	/**
	 * Typed Object, so a caller must check its runtime type before treating it as text.
	 */
	private Object url;

	public String getClevel() {
		return clevel;
	}

	public void setClevel(String clevel) {
		this.clevel = clevel;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getOndate() {
		return ondate;
	}

	public void setOndate(long ondate) {
		this.ondate = ondate;
	}

	public Object getUrl() {
		return url;
	}

	public void setUrl(Object url) {
		this.url = url;
	}

}
