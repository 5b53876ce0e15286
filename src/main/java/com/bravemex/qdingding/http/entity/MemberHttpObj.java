/*
 * Holds one member profile: identity and audit strings, contact and name fields, location data and
 * a center. Location appears in three forms: the Object-typed areaProvice, areaCity and areaArea;
 * the numeric proviceId and cityId with an Object areaId; and the district and address strings.
 * Each form has its own setter, and nothing here keeps one form in step with another.
 */
package com.bravemex.qdingding.http.entity;

public class MemberHttpObj {

	/**
	 * Typed Object, like areaCity and areaProvice, so a caller must check the runtime type before
	 * using it.
	 */
	private Object areaArea;// area

	public Object getAreaArea() {
		return areaArea;
	}

	public void setAreaArea(Object areaArea) {
		this.areaArea = areaArea;
	}

	private Object areaCity;// city

	public Object getAreaCity() {
		return areaCity;
	}

	public void setAreaCity(Object areaCity) {
		this.areaCity = areaCity;
	}

	private Object areaProvice;// provice

	public Object getAreaProvice() {
		return areaProvice;
	}

	public void setAreaProvice(Object areaProvice) {
		this.areaProvice = areaProvice;
	}

	private String id;

	/**
	 * Primitive, so it reads false until set; the three strings below it read null.
	 */
	private boolean isNewRecord;
	private String remarks;
	private String createDate;
	private String updateDate;

	/**
	 * Paired with getCenterHttpObj and setCenterHttpObjr; these names differ from the field name,
	 * so callers must use them exactly.
	 */
	private CenterListHttpObj center;

	public CenterListHttpObj getCenterHttpObj() {
		return center;
	}

	public void setCenterHttpObjr(CenterListHttpObj center) {
		this.center = center;
	}

	private String mobile;// 手机号

	/**
	 * Accessor names keep the field's lowercase start after get or set, for example getid and
	 * getmobile.
	 */
	public String getid() {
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

	public String getremarks() {
		return remarks;
	}

	public void setremarks(String remarks) {
		this.remarks = remarks;
	}

	public String getcreateDate() {
		return createDate;
	}

	public void setcreateDate(String createdate) {
		this.createDate = createdate;
	}

	public String getupdateDate() {
		return updateDate;
	}

	public void setupdateDate(String updatedate) {
		this.updateDate = updatedate;
	}

	public String getmobile() {
		return mobile;
	}

	public void setmobile(String mobile) {
		this.mobile = mobile;
	}

	private int password;// password

	public int getpassword() {
		return password;
	}

	public void setpassword(int password) {
		this.password = password;
	}

	// 昵称
	private String nikename; // 昵称

	public String getnikename() {
		return nikename;
	}

	public void setnikename(String nikename) {
		this.nikename = nikename;
	}

	// 姓名
	private String name; // name

	public String getname() {
		return name;
	}

	public void setname(String name) {
		this.name = name;
	}

	// 头像
	private String avatar; // avatar

	public String getavatar() {
		return avatar;
	}

	public void setavatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * proviceId and cityId are ints that read 0 when unset, while areaId is an Object that reads
	 * null, so the three missing-value cases must be checked in different ways.
	 */
	private int proviceId; // province

	public int getproviceId() {
		return proviceId;
	}

	public void setproviceId(int proviceid) {
		this.proviceId = proviceid;
	}

	private int cityId; // city

	public int getcityId() {
		return cityId;
	}

	public void setcityId(int cityid) {
		this.cityId = cityid;
	}

	private Object areaId; // area

	public Object getareaId() {
		return areaId;
	}

	public void setareaId(Object areaid) {
		this.areaId = areaid;
	}

	/**
	 * district and address are separate strings; nothing here joins them or derives one from the
	 * other.
	 */
	private String district; // address，区域

	public String getdistrict() {
		return district;
	}

	public void setdistrict(String district) {
		this.district = district;
	}

	private String address; // address

	public String getaddress() {
		return address;
	}

	public void setaddress(String address) {
		this.address = address;
	}

	/**
	 * Kept as a string; nothing here interprets its value.
	 */
	private String loginFlag; // loginFlag

	public String getloginFlag() {
		return loginFlag;
	}

	public void setloginFlag(String loginflag) {
		this.loginFlag = loginflag;
	}

}
