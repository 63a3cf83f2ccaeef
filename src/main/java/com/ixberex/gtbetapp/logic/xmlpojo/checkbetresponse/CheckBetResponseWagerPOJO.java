/*
 * Holds the wager part of a check-bet response: status, the two stake amounts, the combinations
 * element and the number of combinations. Int fields that are never set stay 0.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.checkbetresponse;

/**
 * The wager of a check-bet response. combinationsCount is set by the reader from the count attribute.
 */
public class CheckBetResponseWagerPOJO {
    private int status;
    private int amount;
    private int amount_eur;
    private CombinationsPOJO combinationsPOJO;
    /**
     * Kept apart from combinationsPOJO, so the count can be read even when the combinations
     * element itself is null.
     */
    private int combinationsCount;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAmount_eur() {
        return amount_eur;
    }

    public void setAmount_eur(int amount_eur) {
        this.amount_eur = amount_eur;
    }

    public CombinationsPOJO getCombinationsPOJO() {
        return combinationsPOJO;
    }

    public void setCombinationsPOJO(CombinationsPOJO combinationsPOJO) {
        this.combinationsPOJO = combinationsPOJO;
    }

    public int getCombinationsCount() {
        return combinationsCount;
    }

    public void setCombinationsCount(int combinationsCount) {
        this.combinationsCount = combinationsCount;
    }
}
