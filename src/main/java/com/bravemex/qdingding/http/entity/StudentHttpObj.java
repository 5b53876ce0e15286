/*
 * Holds one student record: id and code strings, date strings, name fields, a numeric birthday,
 * sex and state codes, a mobile string, four fields typed only as Object, and an isCheck flag.
 * Most accessors put a lower-case letter after get or set, such as getid or setcreateDate, so
 * callers must use these exact spellings.
 */
package com.bravemex.qdingding.http.entity;

public class StudentHttpObj {
    /**
     * contract, member, center and orders are plain Object, so any use beyond storing them needs a
     * cast or type check by the caller.
     */
    private Object contract;
    private  Object member;
    private Object center;
    private  String id;
    private  boolean isNewRecord;
    private  String remarks;
    private  String createDate;
    private  String updateDate;

    private  String code;
    private  String name;
    private  String nikename;

    /**
     * birthday is a primitive long, unlike the string dates above, so it reads as 0 when never
     * set.
     */
    private  long birthday;
    private  int sex;
    private  int state;
    private  String mobile;
    private  Object orders;
    /**
     * Boxed Boolean that starts as false, so getIsCheck returns false until it is changed;
     * setIsCheck(null) would make it null, and unboxing that null would throw
     * NullPointerException.
     */
    private  Boolean isCheck = false;

    public Boolean getIsCheck()
    {
        return isCheck;
    }

    public void setIsCheck(Boolean isCheck)
    {
        this.isCheck = isCheck;
    }

    public Object getContract() {
        return contract;
    }

    public void setContract(Object contract) {
        this.contract = contract;
    }

    public Object getMember() {
        return member;
    }

    public void setMember(Object member) {
        this.member = member;
    }

    public Object getCenter() {
        return center;
    }

    public void setCenter(Object center) {
        this.center = center;
    }

    public String getid() {
        return id;
    }

    public void setid(String id) {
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

    public String getcode() {
        return code;
    }

    public void setcode(String code) {
    }

    public String getname() {
        return name;
    }

    public void setname(String name) {
    }

    public String getnikename() {
        return nikename;
    }

    public void setnikename(String nikename) {
    }

    public long getbirthday() {
        return birthday;
    }

    public void setbirthday(long birthday) {
    }

    public int getsex() {
        return sex;
    }

    public void setsex(int sex) {
    }

    public int getstate() {
        return state;
    }

    public void setstate(int state) {
    }

    public String getmobile() {
        return mobile;
    }

    public void setmobile(String mobile) {
    }

    public Object getorders() {
        return orders;
    }

    public void setorders(Object orders) {
    }
}
