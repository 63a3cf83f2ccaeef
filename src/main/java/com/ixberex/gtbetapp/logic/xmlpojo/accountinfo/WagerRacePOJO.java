/*
 * Holds the race of one wager in an account info response: race id, meeting id, race number, start
 * date, and the track, country and race name. Values come in through setters, and fields left
 * unset stay 0 or null.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.accountinfo;

import java.util.Calendar;

/**
 * The race of one wager. country is the short code, e.g. "FR".
 */
public class WagerRacePOJO {
    private int id;
    private int meeting_id;
    private int number;
    /**
     * The race start as a Calendar, so it carries the time of day as well as the date.
     */
    private Calendar date;
    private String track;
    /**
     * Short country code here, whereas NextRacePOJO carries the long one.
     */
    private String country;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMeeting_id() {
        return meeting_id;
    }

    public void setMeeting_id(int meeting_id) {
        this.meeting_id = meeting_id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
