/*
 * Holds one province record, the top level of the province, city and district tree, with the same
 * fields and accessors as CityHttpObj. In place of areaList it has cityList, whose entries each
 * carry their own districts, so one province object can hold the whole tree below it.
 */
package com.bravemex.qdingding.http.entity;

import java.util.List;

/**
 * 省级对象
 * 
 * 
 */
public class ProvinceHttpObj {
	
    private String  id  ;                                          
    /**
     * A primitive, so it reads false when never set.
     */
    private boolean isNewRecord;                                             
    private String  remarks ;                                              
    private String  createDate ;                                         
    private String  updateDate ;                                        
    /**
     * Ancestor chain and direct parent are stored independently; nothing ties parentIds to
     * parentId.
     */
    private String  parentIds ;                                           
    private String  name;                                              
    /**
     * Both ints read 0 when never set.
     */
    private int layer;                   
    private int sort;         
    private String  code;                                              
    private String  parentId; 

    
    
	/**
	 * Accessor names keep the field's lowercase start after get or set, such as getid and
	 * getcityList, so callers must use these spellings.
	 */
	public String  getid() {
		return id;
	}
	public void setid(String id) {
		this.id = id;
	}
	
	public boolean getisNewRecord() {
		return isNewRecord;
	}
	public void setisNewRecord(boolean isnewrecord) {
		this.isNewRecord = isnewrecord;
	}
	
	public String  getremarks() {
		return remarks;
	}
	public void setremarks(String remarks) {
		this.remarks = remarks;
	}
	
	public String  getcreateDate() {
		return createDate;
	}
	public void setcreateDate(String createdate) {
		this.createDate = createdate;
	}
	
	public String  getupdateDate() {
		return updateDate;
	}
	public void setupdateDate(String updatedate) {
		this.updateDate = updatedate;
	}
	
	public String  getparentIds() {
		return parentIds;
	}
	public void setparentIds(String parentids) {
		this.parentIds = parentids;
	}
	
	public String  getname() {
		return name;
	}
	public void setname(String name) {
		this.name = name;
	}
	
	public int getlayer() {
		return layer;
	}
	public void setlayer(int layer) {
		this.layer = layer;
	}
	
	public int getsort() {
		return sort;
	}
	public void setsort(int sort) {
		this.sort = sort;
	}
	
	public String  getcode() {
		return code;
	}
	public void setcode(String code) {
		this.code = code;
	}
	
	public String  getparentId() {
		return parentId;
	}
	public void setparentId(String parentid) {
		this.parentId = parentid;
	}	
	
	/**
	 * Stays null until setcityList is called, so a caller must check it before walking the cities
	 * and their districts.
	 */
	private List<CityHttpObj> cityList;

	/**
	 * Returns the stored list itself, so changes made through it also change this province's list.
	 */
	public List<CityHttpObj> getcityList() {
		return cityList;
	}
	public void setcityList(List<CityHttpObj> citylist) {
		this.cityList = citylist;
	}

}
