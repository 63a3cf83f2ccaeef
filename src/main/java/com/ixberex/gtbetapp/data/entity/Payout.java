/*
 * Holds one payout row, with a combination, its odd, type and position, linked to its Pool by a
 * non-null foreign key.
 */
package com.ixberex.gtbetapp.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No field is marked as an id and equals is not overridden. Instances therefore compare by
 * identity, and ORMLite has no id through which to look them up or update them.
 */
@DatabaseTable(tableName = "payout")
public class Payout {

    @DatabaseField
    private String combination;

    @DatabaseField
    private int odd;

    @DatabaseField
    private String type;

    @DatabaseField
    private int position;

    @DatabaseField(canBeNull = false, foreign = true)
    private Pool pool;

    public String getCombination() {
        return combination;
    }

    public void setCombination(String combination) {
        this.combination = combination;
    }

    public int getOdd() {
        return odd;
    }

    public void setOdd(int odd) {
        this.odd = odd;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Pool getPool() {
        return pool;
    }

    public void setPool(Pool pool) {
        this.pool = pool;
    }
}
