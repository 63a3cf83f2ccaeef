/*
 * Maps one row of the nextrace table through ORMLite: race id, meeting id, race number, type,
 * start date, country and track of an upcoming race. Identity rests on raceId alone in equals and
 * hashCode. Unlike Horse and Login it has no refreshed timestamp and does not implement
 * IRefreshable, so nothing here records when an entry was fetched.
 */
package com.ixberex.gtbetapp.data.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One entry of the next-races list, keyed by the race id. The country holds the long code.
 */
@DatabaseTable(tableName = "nextrace")
public class NextRace {

    /**
     * Primary key, set by NextRace(int) or setRaceId. As in Horse, equal ids make equal objects
     * whatever the other fields hold.
     */
    @DatabaseField(id = true)
    private int raceId;

    @DatabaseField
    private int meetingId;

    @DatabaseField
    private int number;

    @DatabaseField
    private String type;

    /**
     * Held as text in ORMLite's default DATE_STRING pattern, which keeps the time of day and not
     * just the day.
     */
    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date date;

    @DatabaseField
    private String country;

    @DatabaseField
    private String track;

    /**
     * ORMLite needs this no-argument constructor to build objects from rows.
     */
    NextRace() {

    }

    public NextRace(int raceId) {
        this.raceId = raceId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NextRace)) return false;

        return getRaceId() == ((NextRace) o).getRaceId();
    }

    @Override
    public int hashCode() {
        return getRaceId();
    }

    public int getRaceId() {
        return raceId;
    }

    public void setRaceId(int raceId) {
        this.raceId = raceId;
    }

    public void setMeetingId(int meetingId) {
        this.meetingId = meetingId;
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

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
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
