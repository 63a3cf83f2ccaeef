/*
 * Holds the account of an account info response: id, user name, balance and the wagers element,
 * each filled through its setter and read back by its getter.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.accountinfo;

/**
 * The account of an account info response. balance is in units, not cents.
 */
public class AccountPOJO {
    private int id;
    private String username;
    private double balance;
    /**
     * Null until setWagersPOJO is called.
     */
    private WagersPOJO wagersPOJO;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public WagersPOJO getWagersPOJO() {
        return wagersPOJO;
    }

    public void setWagersPOJO(WagersPOJO wagersPOJO) {
        this.wagersPOJO = wagersPOJO;
    }
}
