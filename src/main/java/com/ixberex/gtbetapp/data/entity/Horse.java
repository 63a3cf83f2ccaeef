/*
 * Maps one row of the horse table through ORMLite annotations. A row holds a horse's descriptive
 * details, a favorite flag and the time it was last refreshed. Identity rests only on horseId:
 * equals and hashCode compare and return it, so two instances with the same id count as the same
 * horse in sets and maps whatever their other fields hold. ORMLite fills the fields through the
 * package-private no-argument constructor, while other code creates a horse by id and sets the
 * rest through setters.
 */
package com.ixberex.gtbetapp.data.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Keyed by the server's horse id. Runner and HorsePerformance rows point to it; favorite marks the
 * horses on the logged-in account's favourites list.
 */
@DatabaseTable(tableName = "horse")
public class Horse implements IRefreshable {

    /**
     * Primary key. equals and hashCode read only this id, so it must be set before a Horse goes
     * into a hashed collection and must not change while it is there.
     */
    @DatabaseField(id = true)
    private int horseId;

    @DatabaseField
    private String name;

    @DatabaseField
    private String owner;

    @DatabaseField
    private String trainer;

    @DatabaseField
    private String sire;

    @DatabaseField
    private String dam;

    @DatabaseField
    private String gender;

    /**
     * Stored as yyyy-MM-dd text, so any time of day in the Date is lost on a round trip through
     * the table.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date birthdate;

    @DatabaseField
    private int age;

    @DatabaseField
    private String colour;

    @DatabaseField
    private boolean favorite;

    /**
     * Without a format, ORMLite's default DATE_STRING pattern is used, which keeps the time of
     * day, unlike birthdate.
     */
    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date refreshed;

    /**
     * ORMLite needs this no-argument constructor to build objects from rows.
     */
    Horse() {

    }

    public Horse(int horseId) {
        this.horseId = horseId;
    }

    /**
     * instanceof also accepts subclasses. For example, new Horse(7) and a loaded row with id 7 are
     * equal even when their names differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Horse)) return false;

        return getHorseId() == ((Horse) o).getHorseId();
    }

    @Override
    public int hashCode() {
        return getHorseId();
    }

    public int getHorseId() {
        return horseId;
    }

    public void setHorseId(int horseId) {
        this.horseId = horseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getTrainer() {
        return trainer;
    }

    public void setTrainer(String trainer) {
        this.trainer = trainer;
    }

    public String getSire() {
        return sire;
    }

    public void setSire(String sire) {
        this.sire = sire;
    }

    public String getDam() {
        return dam;
    }

    public void setDam(String dam) {
        this.dam = dam;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthdate(Date birthdate) {
        this.birthdate = birthdate;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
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
