/*
 * Holds one contract's student name, birthday, end date, amount, code and type, with no logic.
 */
package com.bravemex.qdingding.http.entity;

public class ContractHttpObj {
    private String studentName;
    private String birthday;
    private String endDate;
    /**
     * amount is a boxed Double, so it is null until set, and unboxing it before a null check
     * throws NullPointerException.
     */
    private Double amount;
    private String code;
    private String type;

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    /**
     * getcode and getCode both return the same code field; likewise gettype and getType both
     * return type.
     */
    public String getcode() {
        return code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String gettype() {
        return type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
