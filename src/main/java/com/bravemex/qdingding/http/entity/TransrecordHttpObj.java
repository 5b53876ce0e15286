/*
 * Holds one transaction record: an int id, an int inout code, a detail string, an amount and a
 * date string, each with a plain getter and setter.
 */
package com.bravemex.qdingding.http.entity;

public class TransrecordHttpObj {
    private int id;
    private int inout;
    private String recordDetail;
    /**
     * Boxed Double, so it is null until set; assigning getInvolveMoney() to a primitive double
     * while it is null throws NullPointerException.
     */
    private Double involveMoney;
    private String recordDate;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getInout()
    {
        return inout;
    }

    public void setInout(int inout)
    {
        this.inout = inout;
    }

    public String getRecordDetail()
    {
        return recordDetail;
    }

    public void setRecordDetail(String recordDetail)
    {
        this.recordDetail = recordDetail;
    }

    public Double getInvolveMoney()
    {
        return involveMoney;
    }

    public void setInvolveMoney(Double involveMoney)
    {
        this.involveMoney = involveMoney;
    }

    public String getRecordDate()
    {
        return recordDate;
    }

    public void setRecordDate(String recordDate)
    {
        this.recordDate = recordDate;
    }
}
