/*
 * Maps one row of the login table through ORMLite: an account's login name, password hash, balance
 * and last refresh time. equals and hashCode rest on accountId alone. ORMLite builds rows through
 * the package-private constructor, while other code starts from a login name and fills the rest by
 * setters.
 */
package com.ixberex.gtbetapp.data.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Keyed by the server's account id; the password holds the MD5 hash sent to the server. Wager rows
 * point to it.
 */
@DatabaseTable(tableName = "login")
public class Login implements IRefreshable {

    /**
     * Primary key. Login(String) leaves it at 0, so two logins built from names alone compare
     * equal until setAccountId gives each its id.
     */
    @DatabaseField(id = true)
    private int accountId;

    @DatabaseField
    private String loginname;

    @DatabaseField
    private String password;

    @DatabaseField
    private double balance;

    /**
     * Written as text in ORMLite's default DATE_STRING pattern through the getRefreshed and
     * setRefreshed overrides.
     */
    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date refreshed;

    /**
     * ORMLite needs this no-argument constructor to build objects from rows.
     */
    Login() {

    }

    public Login(String loginname) {
        this.loginname = loginname;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Login)) return false;

        return getAccountId() == ((Login) o).getAccountId();
    }

    @Override
    public int hashCode() {
        return getAccountId();
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    @Override
    public Date getRefreshed() {
        return refreshed;
    }

    @Override
    public void setRefreshed(Date refreshed) {
        this.refreshed = refreshed;
    }
}
