/*
 * Stores one runner of a race in the runner table: start number, prognr, start box, finish order,
 * odds, weights, jockey colour data, distance, a short performance string and rider id and name.
 * Each runner must belong to a Race and may point at a Horse that ORMLite loads along with it. It
 * records a refreshed timestamp through IRefreshable. The id is assigned by the caller, and
 * equality and hashing depend on it alone.
 */
package com.ixberex.gtbetapp.data.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "runner")
public class Runner implements IRefreshable {

    /**
     * Not generated by the database. It must be set before saving and identifies the row for
     * equals and hashCode.
     */
    @DatabaseField(id = true)
    private int runnerId;

    @DatabaseField
    private boolean starter;

    @DatabaseField
    private int startnr;

    @DatabaseField
    private String prognr;

    @DatabaseField
    private int startbox;

    /**
     * A primitive, so an unset finish order reads as 0, not null, and cannot be told apart from an
     * explicit 0.
     */
    @DatabaseField
    private int finishorder;

    @DatabaseField
    private int winodd;

    @DatabaseField
    private double ml;

    @DatabaseField
    private double weight;

    @DatabaseField
    private double weightallowed;

    @DatabaseField
    private String jockeycolour;

    @DatabaseField
    private String jockeycolorfile;

    @DatabaseField
    private boolean deu;

    @DatabaseField
    private int distance;

    @DatabaseField
    private String shortperformance;

    @DatabaseField
    private int rider_id;

    @DatabaseField
    private String rider_name;

    /**
     * A NOT NULL foreign key without auto-refresh, so a queried Runner holds a Race with only
     * raceId filled.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    private Race race;

    /**
     * The horse column may be null. When it is set, ORMLite loads the Horse as soon as the Runner
     * is read, filling all of its fields. The level limit of 1 keeps the Horse's own foreign
     * fields from being auto-refreshed in turn. Loading a list of runners therefore costs one
     * extra query for each runner that has a horse.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private Horse horse;

    /**
     * Refresh time, saved as text in ORMLite's default date format, which keeps the time of day.
     */
    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date refreshed;

    /**
     * Package-private constructor that ORMLite uses when building runners from rows.
     */
    Runner() {

    }

    public Runner(int runnerId) {
        this.runnerId = runnerId;
    }

    /**
     * A runner equals any Runner, or subclass instance, with the same runnerId; other fields such
     * as race or horse are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Runner)) return false;

        final Runner runner = (Runner) o;

        return getRunnerId() == runner.getRunnerId();

    }

    @Override
    public int hashCode() {
        return getRunnerId();
    }

    public int getRunnerId() {
        return runnerId;
    }

    public void setRunnerId(int runnerId) {
        this.runnerId = runnerId;
    }

    public boolean isStarter() {
        return starter;
    }

    public void setStarter(boolean starter) {
        this.starter = starter;
    }

    public int getStartnr() {
        return startnr;
    }

    public void setStartnr(int startnr) {
        this.startnr = startnr;
    }

    public String getPrognr() {
        return prognr;
    }

    public void setPrognr(String prognr) {
        this.prognr = prognr;
    }

    public int getStartbox() {
        return startbox;
    }

    public void setStartbox(int startbox) {
        this.startbox = startbox;
    }

    public int getFinishorder() {
        return finishorder;
    }

    public void setFinishorder(int finishorder) {
        this.finishorder = finishorder;
    }

    public int getWinodd() {
        return winodd;
    }

    public void setWinodd(int winodd) {
        this.winodd = winodd;
    }

    public double getMl() {
        return ml;
    }

    public void setMl(double ml) {
        this.ml = ml;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getWeightallowed() {
        return weightallowed;
    }

    public void setWeightallowed(double weightallowed) {
        this.weightallowed = weightallowed;
    }

    public String getJockeycolour() {
        return jockeycolour;
    }

    public void setJockeycolour(String jockeycolour) {
        this.jockeycolour = jockeycolour;
    }

    public String getJockeycolorfile() {
        return jockeycolorfile;
    }

    public void setJockeycolorfile(String jockeycolorfile) {
        this.jockeycolorfile = jockeycolorfile;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getShortperformance() {
        return shortperformance;
    }

    public void setShortperformance(String shortperformance) {
        this.shortperformance = shortperformance;
    }

    public boolean isDeu() {
        return deu;
    }

    public void setDeu(boolean deu) {
        this.deu = deu;
    }

    public int getRider_id() {
        return rider_id;
    }

    public void setRider_id(int rider_id) {
        this.rider_id = rider_id;
    }

    public String getRider_name() {
        return rider_name;
    }

    public void setRider_name(String rider_name) {
        this.rider_name = rider_name;
    }

    public Race getRace() {
        return race;
    }

    public void setRace(Race race) {
        this.race = race;
    }

    public Horse getHorse() {
        return horse;
    }

    public void setHorse(Horse horse) {
        this.horse = horse;
    }

    @Override
    public Date getRefreshed() {
        return refreshed;
    }

    @Override
    public void setRefreshed(Date refreshed) {
        this.refreshed = refreshed;
    }
}
