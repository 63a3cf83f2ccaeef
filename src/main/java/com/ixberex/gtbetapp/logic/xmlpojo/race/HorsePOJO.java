/*
 * Holds one horse as parsed from a race response: id, name, owner, trainer, sire, dam, gender,
 * birth date, age and colour. FavoriteHorsePOJO extends it for the favorites list, so both
 * responses share these fields and accessors.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.race;

import java.util.Date;

/**
 * One horse of a runner. Not final: HorseRootPOJO adds the performances.
 */
public class HorsePOJO {
    private int id;
    private String name;
    private String owner;
    private String trainer;
    private String sire;
    private String dam;
    private String gender;
    /**
     * A Date that can carry a time of day. The Horse entity stores birthdate as yyyy-MM-dd text,
     * so only the day survives in the table.
     */
    private Date birthdate;
    /**
     * Held as its own value beside birthdate; nothing here derives one from the other.
     */
    private int age;
    private String colour;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public Date getBirthdate() {
        return birthdate;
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

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }
}
