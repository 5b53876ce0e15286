/*
 * Holds one city record with the same fields and accessors as AreaHttpObj, plus areaList, the
 * city's districts. ProvinceHttpObj holds a list of these records, so a city is the middle level
 * of the province, city and district tree.
 */
package com.bravemex.qdingding.http.entity;

import java.util.List;

/**
 * 城市对象
 * 
 * 
 */
public class CityHttpObj {
	
    private String  id  ;                                          
    /**
     * A primitive boolean, so it reads false until setisNewRecord is called.
     */
    private boolean isNewRecord;                                             
    private String  remarks ;                                              
    private String  createDate ;                                         
    private String  updateDate ;                                        
    /**
     * parentIds and parentId are independent strings; updating one never changes the other.
     */
    private String  parentIds ;                                           
    private String  name;                                              
    /**
     * Both ints default to 0 when unset.
     */
    private int layer;                   
    private int sort;         
    private String  code;                                              
    private String  parentId; 

    
    
	/**
	 * Accessor names keep the field's lowercase start after get or set, such as getid and
	 * getparentId; callers must use these spellings.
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
	 * Declared after the accessors but an ordinary field like the others; it stays null until
	 * setareaList is called, so a caller walking a city's districts must check for null first.
	 */
	private List<AreaHttpObj> areaList;

	/**
	 * Returns the stored list itself, so any change made through the returned list also changes
	 * this city's list.
	 */
	public List<AreaHttpObj> getareaList() {
		return areaList;
	}
	public void setareaList(List<AreaHttpObj> arealist) {
		this.areaList = arealist;
	}

}
