/*
 * Root object for a bet response document, wrapping a single BetResponseWagerPOJO that is null
 * until it is set.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.betresponse;

public class XTCRootBetResponse {
    private BetResponseWagerPOJO betResponseWagerPOJO;

    public BetResponseWagerPOJO getBetResponseWagerPOJO() {
        return betResponseWagerPOJO;
    }

    public void setBetResponseWagerPOJO(BetResponseWagerPOJO betResponseWagerPOJO) {
        this.betResponseWagerPOJO = betResponseWagerPOJO;
    }
}
