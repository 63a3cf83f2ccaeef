/*
 * Holds one wager from a bet response as plain mutable fields filled through the setters; the
 * class adds no validation or derived values.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.betresponse;

public class BetResponseWagerPOJO {
    /**
     * Numeric fields stay 0 and text fields null when never set, so a 0 cannot be told apart from
     * a missing value.
     */
    private int id;
    private int ticket;
    private int status;
    /**
     * external and currency are free text, stored and returned unchanged.
     */
    private String external;
    /**
     * Both amounts are ints, so they hold whole units only; nothing here links amount, currency
     * and amount_eur.
     */
    private int amount;
    private int amount_eur;
    private String currency;
    /**
     * number_plus is a plain int with no range check.
     */
    private int number_plus;
    /**
     * The seven numbered legs plus legk are kept as raw text; nothing here parses them or checks
     * how many are filled.
     */
    private String leg1;
    private String leg2;
    private String leg3;
    private String leg4;
    private String leg5;
    private String leg6;
    private String leg7;
    private String legk;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTicket() {
        return ticket;
    }

    public void setTicket(int ticket) {
        this.ticket = ticket;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExternal() {
        return external;
    }

    public void setExternal(String external) {
        this.external = external;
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

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getNumber_plus() {
        return number_plus;
    }

    public void setNumber_plus(int number_plus) {
        this.number_plus = number_plus;
    }

    public String getLeg1() {
        return leg1;
    }

    public void setLeg1(String leg1) {
        this.leg1 = leg1;
    }

    public String getLeg2() {
        return leg2;
    }

    public void setLeg2(String leg2) {
        this.leg2 = leg2;
    }

    public String getLeg3() {
        return leg3;
    }

    public void setLeg3(String leg3) {
        this.leg3 = leg3;
    }

    public String getLeg4() {
        return leg4;
    }

    public void setLeg4(String leg4) {
        this.leg4 = leg4;
    }

    public String getLeg5() {
        return leg5;
    }

    public void setLeg5(String leg5) {
        this.leg5 = leg5;
    }

    public String getLeg6() {
        return leg6;
    }

    public void setLeg6(String leg6) {
        this.leg6 = leg6;
    }

    public String getLeg7() {
        return leg7;
    }

    public void setLeg7(String leg7) {
        this.leg7 = leg7;
    }

    public String getLegk() {
        return legk;
    }

    public void setLegk(String legk) {
        this.legk = legk;
    }
}
