/*
 * Holds one meeting from the calendar XML as mutable fields with getters and setters and no logic.
 * The meeting date is a Date and the post times are Calendar values, all null until set.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.calendar;

import java.util.Calendar;
import java.util.Date;

public class MeetingPOJO {
    /**
     * The getters return the stored Date and Calendar objects themselves, so changing a returned
     * Calendar changes this meeting.
     */
    private Date date;
    private int id;
    /**
     * active and stream default to false when never set, so a missing flag reads the same as an
     * explicit false.
     */
    private boolean active;
    /**
     * meetnr, perfnr and cardnr are kept as strings, so leading zeros and non-digit characters
     * survive unchanged.
     */
    private String meetnr;
    private String perfnr;
    private String cardnr;
    /**
     * races is a plain int with no range check, and 0 also means never set.
     */
    private int races;
    /**
     * track, track_id and track_code are stored independently; nothing keeps them consistent with
     * each other.
     */
    private String track;
    private int track_id;
    private String track_code;
    private String country;
    private String currency;
    private String type;
    private Calendar firstpost;
    private Calendar lastpost;
    private boolean stream;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Calendar getFirstpost() {
        return firstpost;
    }

    public void setFirstpost(Calendar firstpost) {
        this.firstpost = firstpost;
    }

    public Calendar getLastpost() {
        return lastpost;
    }

    public void setLastpost(Calendar lastpost) {
        this.lastpost = lastpost;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getMeetnr() {
        return meetnr;
    }

    public void setMeetnr(String meetnr) {
        this.meetnr = meetnr;
    }

    public String getPerfnr() {
        return perfnr;
    }

    public void setPerfnr(String perfnr) {
        this.perfnr = perfnr;
    }

    public String getCardnr() {
        return cardnr;
    }

    public void setCardnr(String cardnr) {
        this.cardnr = cardnr;
    }

    public int getRaces() {
        return races;
    }

    public void setRaces(int races) {
        this.races = races;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public int getTrack_id() {
        return track_id;
    }

    public void setTrack_id(int track_id) {
        this.track_id = track_id;
    }

    public String getTrack_code() {
        return track_code;
    }

    public void setTrack_code(String track_code) {
        this.track_code = track_code;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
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

    public boolean isStream() {
        return stream;
    }

    public void setStream(boolean stream) {
        this.stream = stream;
    }
}
