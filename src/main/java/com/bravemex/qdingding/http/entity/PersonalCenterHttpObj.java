/*
 * Bean holding personal-center data: a ContractHttpObj, three strings, a balance and a new-message
 * count, each read and written through its own accessor with no checks. The contract accessors are
 * spelled getcontract and setcontract with a lowercase c, and callers must use those exact names.
 */
package com.bravemex.qdingding.http.entity;

public class PersonalCenterHttpObj {
    private ContractHttpObj contract;
    private String nickname;
    private String mobile;
    private String level;
    /**
     * Boxed Double, so it stays null when never set, and unboxing it into a double then throws;
     * newMessageCount is an int and reads 0 instead.
     */
    private Double balance;
    private int newMessageCount;

    public ContractHttpObj getcontract() {
        return contract;
    }

    public void setcontract(ContractHttpObj contract) {
        this.contract = contract;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public int getNewMessageCount() {
        return newMessageCount;
    }

    public void setNewMessageCount(int newMessageCount) {
        this.newMessageCount = newMessageCount;
    }
}
