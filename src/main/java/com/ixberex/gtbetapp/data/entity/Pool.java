/*
 * Represents one pool attached to a race, with a name, display name, stake limits, pickraceset and
 * sort order, stored in the pool table. The database generates poolId on insert. Each pool must
 * reference a Race, and Payout rows point back at a pool through its id.
 */
package com.ixberex.gtbetapp.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No constructor is declared, so ORMLite uses the implicit public no-argument one.
 */
@DatabaseTable(tableName = "pool")
public class Pool {

    /**
     * Assigned by the database on insert. Until then it is 0, so all unsaved pools compare equal
     * and share hash 0.
     */
    @DatabaseField(generatedId = true)
    private int poolId;

    @DatabaseField
    private String name;

    @DatabaseField
    private String displayname;

    @DatabaseField
    private int minstake;

    @DatabaseField
    private int maxstake;

    @DatabaseField
    private String pickraceset;

    @DatabaseField
    private int sortorder;

    /**
     * Only the race id is stored. Loaded pools carry a Race with just that id set until it is
     * refreshed.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    private Race race;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Pool)) return false;

        final Pool pool = (Pool) o;

        return getPoolId() == pool.getPoolId();

    }

    @Override
    public int hashCode() {
        return getPoolId();
    }

    public int getPoolId() {
        return poolId;
    }

    public void setPoolId(int poolId) {
        this.poolId = poolId;
    }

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

    public int getSortorder() {
        return sortorder;
    }

    public void setSortorder(int sortorder) {
        this.sortorder = sortorder;
    }

    public Race getRace() {
        return race;
    }

    public void setRace(Race race) {
        this.race = race;
    }
}
