/*
 * Holds one past result of a horse as a row of the horseperformance table, with jockey, odd,
 * place, time, track, distance, date, race details and prize money. The caller supplies the id;
 * the database does not generate it. Every row must point at a Horse through a foreign key.
 * Equality and hashing use only the id, so a performance can go into sets or maps once its id is
 * set.
 */
package com.ixberex.gtbetapp.data.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "horseperformance")
public class HorsePerformance {

    /**
     * Caller-supplied key, so two objects with the same id refer to the same row.
     */
    @DatabaseField(id = true)
    private int horsePerformanceId;

    @DatabaseField
    private String jockey;

    @DatabaseField
    private int odd;

    @DatabaseField
    private String place;

    @DatabaseField
    private double time;

    @DatabaseField
    private String track;

    @DatabaseField
    private int distance;

    /**
     * Written as yyyy-MM-dd text, so the time of day is dropped. A Date at 18:30 on some day reads
     * back as midnight of that day.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date date;

    @DatabaseField
    private String starttype;

    @DatabaseField
    private int race;

    @DatabaseField
    private String racetype;

    @DatabaseField
    private double weight;

    @DatabaseField
    private int raceprizemoney;

    /**
     * Only the horse's id is stored. A queried performance holds a Horse with just that id filled
     * until that Horse is refreshed through its own DAO. The column is NOT NULL, so the database
     * rejects a row whose horse is null.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    private Horse horse;

    @DatabaseField
    private String winners;

    /**
     * No-argument constructor for ORMLite's reflective construction.
     */
    HorsePerformance() {

    }

    public HorsePerformance(int horsePerformanceId) {
        this.horsePerformanceId = horsePerformanceId;
    }

    /**
     * Uses instanceof, so a subclass instance with the same id also compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HorsePerformance)) return false;

        final HorsePerformance horsePerformance = (HorsePerformance) o;

        return getHorsePerformanceId() == horsePerformance.getHorsePerformanceId();

    }

    @Override
    public int hashCode() {
        return getHorsePerformanceId();
    }

    public int getHorsePerformanceId() {
        return horsePerformanceId;
    }

    public void setHorsePerformanceId(int horsePerformanceId) {
        this.horsePerformanceId = horsePerformanceId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getWinners() {
        return winners;
    }

    public void setWinners(String winners) {
        this.winners = winners;
    }

    public int getOdd() {
        return odd;
    }

    public void setOdd(int odd) {
        this.odd = odd;
    }

    public String getJockey() {
        return jockey;
    }

    public void setJockey(String jockey) {
        this.jockey = jockey;
    }

    public int getRace() {
        return race;
    }

    public void setRace(int race) {
        this.race = race;
    }

    public String getRacetype() {
        return racetype;
    }

    public void setRacetype(String racetype) {
        this.racetype = racetype;
    }

    public String getStarttype() {
        return starttype;
    }

    public void setStarttype(String starttype) {
        this.starttype = starttype;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getRaceprizemoney() {
        return raceprizemoney;
    }

    public void setRaceprizemoney(int raceprizemoney) {
        this.raceprizemoney = raceprizemoney;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public Horse getHorse() {
        return horse;
    }

    public void setHorse(Horse horse) {
        this.horse = horse;
    }
}
