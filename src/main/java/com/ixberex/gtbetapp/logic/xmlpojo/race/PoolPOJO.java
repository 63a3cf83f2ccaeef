/*
 * Holds one pool offered for a race: its name, display name, stake limits and pick race set, all
 * filled through setters.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.race;

/**
 * One pool offered for a race. Money values are in cents.
 */
public class PoolPOJO {
    private String name;
    private String displayname;
    /**
     * Stake limits in cents; for example, a minstake of 200 stands for 2.00.
     */
    private int minstake;
    private int maxstake;
    /**
     * Kept as the raw string; no parsing happens here.
     */
    private String pickraceset;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public int getMinstake() {
        return minstake;
    }

    public void setMinstake(int minstake) {
        this.minstake = minstake;
    }

    public int getMaxstake() {
        return maxstake;
    }

    public void setMaxstake(int maxstake) {
        this.maxstake = maxstake;
    }

    public String getPickraceset() {
        return pickraceset;
    }

    public void setPickraceset(String pickraceset) {
        this.pickraceset = pickraceset;
    }
}
