package com.ixberex.gtbetapp.logic.xmlpojo.nextpools;

import java.util.Calendar;

/**
 * The race of one pool in the pools response. country is the long code, e.g. "FRA".
 */
public class NextPoolRacePOJO {
    private int id;
    private int meeting_id;
    private Calendar date;
    private int number;
    private String type;
    private String country;
    private String track;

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

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }
}
