/*
 * Stores one race of a meeting in the race table: title, number, types, status, several
 * timestamps, purse and prize split, distance, track and start details, class, allowance, comment
 * and runner count. The caller supplies the id, and equality and hashing use it alone. Each race
 * must link to a Meeting. Through IRefreshable it exposes when it was last refreshed, and Pool and
 * Runner rows reference races by id.
 */
package com.ixberex.gtbetapp.data.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "race")
public class Race implements IRefreshable {

    /**
     * The caller assigns this id; the database does not generate it. Set it through the
     * constructor or setRaceId before saving.
     */
    @DatabaseField(id = true)
    private int raceId;

    @DatabaseField
    private String title;

    @DatabaseField
    private int number;

    @DatabaseField
    private String type;

    @DatabaseField
    private String racetype;

    @DatabaseField
    private String status;

    /**
     * Every date field here uses ORMLite's default date-string format, so unlike the date field in
     * Meeting these keep hours, minutes and seconds.
     */
    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date date;

    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date runningdate;

    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date officialdate;

    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date lastoddsupdate;

    /**
     * Purse and prize split are kept as raw strings; nothing here parses or checks them.
     */
    @DatabaseField
    private String purse;

    @DatabaseField
    private String prizesplit;

    @DatabaseField
    private String pursecurrency;

    @DatabaseField
    private int distance;

    @DatabaseField
    private String tracktype;

    @DatabaseField
    private String trackcondition;

    @DatabaseField
    private String starttype;

    @DatabaseField
    private String raceclass;

    @DatabaseField
    private String allowance;

    @DatabaseField
    private String comment;

    /**
     * A primitive, so a race built without it reports 0. It is stored as given and is not counted
     * from any Runner rows.
     */
    @DatabaseField
    private int runnercount;

    /**
     * Timestamp used through IRefreshable, saved as text with its time of day.
     */
    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date refreshed;

    /**
     * Only the meeting id is stored and no auto-refresh is set. getMeeting on a queried Race
     * therefore returns a Meeting whose other fields stay empty until it is refreshed. The column
     * is NOT NULL, so setMeeting must be called before insert.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    private Meeting meeting;

    /**
     * No-argument constructor that ORMLite calls by reflection when reading rows.
     */
    Race() {

    }

    public Race(int raceId) {
        this.raceId = raceId;
    }

    /**
     * Relies only on raceId, so two Race objects with different titles but the same id are equal.
     * Because of instanceof, subclasses can match too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Race)) return false;

        final Race race = (Race) o;

        return getRaceId() == race.getRaceId();

    }

    /**
     * Returns the id itself, consistent with equals; race 42 hashes to 42.
     */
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getRacetype() {
        return racetype;
    }

    public void setRacetype(String racetype) {
        this.racetype = racetype;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getRunningdate() {
        return runningdate;
    }

    public void setRunningdate(Date runningdate) {
        this.runningdate = runningdate;
    }

    public Date getOfficialdate() {
        return officialdate;
    }

    public void setOfficialdate(Date officialdate) {
        this.officialdate = officialdate;
    }

    public Date getLastoddsupdate() {
        return lastoddsupdate;
    }

    public void setLastoddsupdate(Date lastoddsupdate) {
        this.lastoddsupdate = lastoddsupdate;
    }

    public String getPurse() {
        return purse;
    }

    public void setPurse(String purse) {
        this.purse = purse;
    }

    public String getPrizesplit() {
        return prizesplit;
    }

    public void setPrizesplit(String prizesplit) {
        this.prizesplit = prizesplit;
    }

    public String getPursecurrency() {
        return pursecurrency;
    }

    public void setPursecurrency(String pursecurrency) {
        this.pursecurrency = pursecurrency;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getTracktype() {
        return tracktype;
    }

    public void setTracktype(String tracktype) {
        this.tracktype = tracktype;
    }

    public String getTrackcondition() {
        return trackcondition;
    }

    public void setTrackcondition(String trackcondition) {
        this.trackcondition = trackcondition;
    }

    public String getStarttype() {
        return starttype;
    }

    public void setStarttype(String starttype) {
        this.starttype = starttype;
    }

    public String getRaceclass() {
        return raceclass;
    }

    public void setRaceclass(String raceclass) {
        this.raceclass = raceclass;
    }

    public String getAllowance() {
        return allowance;
    }

    public void setAllowance(String allowance) {
        this.allowance = allowance;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getRunnercount() {
        return runnercount;
    }

    public void setRunnercount(int runnercount) {
        this.runnercount = runnercount;
    }

    @Override
    public Date getRefreshed() {
        return refreshed;
    }

    @Override
    public void setRefreshed(Date refreshed) {
        this.refreshed = refreshed;
    }

    public Meeting getMeeting() {
        return meeting;
    }

    public void setMeeting(Meeting meeting) {
        this.meeting = meeting;
    }
}
