/*
 * Holds an account summary: a balance and a frozen balance; limit date, average price, course
 * count and tips strings; and three lists of current contracts, history contracts and transaction
 * records. Only getters and setters exist.
 */
package com.bravemex.qdingding.http.entity;

import java.util.List;

public class MyAccountHttpObj {
    /**
     * balance and frozenBalance are boxed Doubles, so they are null until set and must be checked
     * before any arithmetic; nothing here relates the two or derives an available amount.
     */
    private Double balance;
    private Double frozenBalance;
    private String limitDate;
    /**
     * avgPrice and courseCount are strings, so any numeric use needs parsing first.
     */
    private String avgPrice;
    private String courseCount;
    private String tips;
    private List<ContractHttpObj> contracts;
    private List<ContractHttpObj> historyContracts;
    /**
     * The field and its accessors keep the spelling transrecoreds; all three lists are null, not
     * empty, until their setters run.
     */
    private List<TransrecordHttpObj> transrecoreds;

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public Double getFrozenBalance() {
        return frozenBalance;
    }

    public void setFrozenBalance(Double frozenBalance) {
        this.frozenBalance = frozenBalance;
    }

    public String getLimitDate() {
        return limitDate;
    }

    public void setLimitDate(String limitDate) {
        this.limitDate = limitDate;
    }

    public String getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(String avgPrice) {
        this.avgPrice = avgPrice;
    }

    public String getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(String courseCount) {
        this.courseCount = courseCount;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<ContractHttpObj> getContracts() {
        return contracts;
    }

    public void setContracts(List<ContractHttpObj> contracts) {
        this.contracts = contracts;
    }

    public List<ContractHttpObj> getHistoryContracts() {
        return historyContracts;
    }

    public void setHistoryContracts(List<ContractHttpObj> historyContracts) {
        this.historyContracts = historyContracts;
    }

    public List<TransrecordHttpObj> getTransrecoreds() {
        return transrecoreds;
    }

    public void setTransrecoreds(List<TransrecordHttpObj> transrecoreds) {
        this.transrecoreds = transrecoreds;
    }
}
