/*
 * Root object for the account info XML, holding one AccountPOJO that stays null until set.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.accountinfo;

public class XTCRootAccountInfo {
    private AccountPOJO accountPOJO;

    public AccountPOJO getAccountPOJO() {
        return accountPOJO;
    }

    public void setAccountPOJO(AccountPOJO accountPOJO) {
        this.accountPOJO = accountPOJO;
    }
}
