/*
 * Describes one meeting stored in the meeting table: its date, first and last post times, numbers,
 * race count, track details, currency, type and flags. Each meeting must reference a Country and
 * carries a refreshed timestamp through IRefreshable. The caller sets the id, and equals and
 * hashCode depend only on that id.
 */
package com.ixberex.gtbetapp.data.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "meeting")
public class Meeting implements IRefreshable {

    /**
     * Not generated. Callers pass the id to the constructor or to setMeetingId before saving.
     */
    @DatabaseField(id = true)
    private int meetingId;

    /**
     * Kept as yyyy-MM-dd text, so only the day survives a save and reload.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date date;

    /**
     * Unlike date, these use ORMLite's default date-string format, which keeps the time of day.
     */
    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date firstpost;

    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date lastpost;

    @DatabaseField
    private boolean active;

    @DatabaseField
    private String meetnr;

    @DatabaseField
    private String perfnr;

    @DatabaseField
    private String cardnr;

    @DatabaseField
    private int racecount;

    @DatabaseField
    private String track;

    @DatabaseField
    private int track_id;

    @DatabaseField
    private String track_code;

    /**
     * Only the country's id is stored, so a loaded Meeting holds a Country with just that id set,
     * and its name and codes need a separate refresh. A Country that has not been inserted still
     * has id 0, and that 0 is what gets written. The column is NOT NULL, so a meeting cannot be
     * saved without a country.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    private Country country;

    /**
     * The column is named after this field, meetingCurrency, while the accessors are getCurrency
     * and setCurrency.
     */
    @DatabaseField
    private String meetingCurrency;

    /**
     * Timestamp read and written through IRefreshable; stored as text together with its time of
     * day.
     */
    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date refreshed;

    @DatabaseField
    private String type;

    @DatabaseField
    private boolean stream;

    /**
     * No-argument constructor that ORMLite calls by reflection.
     */
    Meeting() {

    }

    public Meeting(int meetingId) {
        this.meetingId = meetingId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Meeting)) return false;

        final Meeting meeting = (Meeting) o;

        return getMeetingId() == meeting.getMeetingId();

    }

    @Override
    public int hashCode() {
        return getMeetingId();
    }

    public int getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(int meetingId) {
        this.meetingId = meetingId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getFirstpost() {
        return firstpost;
    }

    public void setFirstpost(Date firstpost) {
        this.firstpost = firstpost;
    }

    public Date getLastpost() {
        return lastpost;
    }

    public void setLastpost(Date lastpost) {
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

    public int getRacecount() {
        return racecount;
    }

    public void setRacecount(int racecount) {
        this.racecount = racecount;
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

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public String getCurrency() {
        return meetingCurrency;
    }

    public void setCurrency(String currency) {
        this.meetingCurrency = currency;
    }

    @Override
    public Date getRefreshed() {
        return refreshed;
    }

    @Override
    public void setRefreshed(Date refreshed) {
        this.refreshed = refreshed;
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
