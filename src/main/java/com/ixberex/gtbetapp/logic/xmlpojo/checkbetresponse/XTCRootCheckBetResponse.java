/*
 * Root object for a check-bet response, holding one CheckBetResponseWagerPOJO; the field starts
 * null, so callers must check it before reading the wager's details.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.checkbetresponse;

public class XTCRootCheckBetResponse {
    private CheckBetResponseWagerPOJO checkBetResponseWagerPOJO;

    public CheckBetResponseWagerPOJO getCheckBetResponseWagerPOJO() {
        return checkBetResponseWagerPOJO;
    }

    public void setCheckBetResponseWagerPOJO(CheckBetResponseWagerPOJO checkBetResponseWagerPOJO) {
        this.checkBetResponseWagerPOJO = checkBetResponseWagerPOJO;
    }
}
