/*
 * Holds one wager of an account info response: ids, status code, amounts, currency, bet type, legs
 * and the race the wager was placed on. Fields are filled through setters and stay 0 or null when
 * no setter is called.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.accountinfo;

import java.util.Calendar;

/**
 * One wager of the account. Amounts are in cents; date is null when not sent.
 */
public class WagerPOJO {
    private int id;
    private int ticket;
    /**
     * A Calendar, unlike the Date fields of the database entities, so copying it into an entity
     * goes through getTime().
     */
    private Calendar date;
    private int status;
    private int winamount;
    private String currency;
    private String type;
    /**
     * amount and amount_eur are both in cents; for example, 1170 stands for 11.70. The underscore
     * stays in the accessor names, so the bean property is amount_eur.
     */
    private int amount;
    private int amount_eur;
    private String legs;
    /**
     * The race this wager belongs to. It is null until setWagerRacePOJO is called.
     */
    private WagerRacePOJO wagerRacePOJO;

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

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWinamount() {
        return winamount;
    }

    public void setWinamount(int winamount) {
        this.winamount = winamount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getLegs() {
        return legs;
    }

    public void setLegs(String legs) {
        this.legs = legs;
    }

    public WagerRacePOJO getWagerRacePOJO() {
        return wagerRacePOJO;
    }

    public void setWagerRacePOJO(WagerRacePOJO wagerRacePOJO) {
        this.wagerRacePOJO = wagerRacePOJO;
    }
}
