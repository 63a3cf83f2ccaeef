/*
 * Records when the data for one date key was last refreshed, as a row of the daterefreshlog table.
 */
package com.ixberex.gtbetapp.data.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "daterefreshlog")
public class DateRefreshLog implements IRefreshable {

    /**
     * The key is stored as epoch milliseconds, so two Dates that differ only in time of day map to
     * different rows.
     */
    @DatabaseField(id = true, dataType = DataType.DATE_LONG)
    private Date date;

    /**
     * Stored as text, unlike the numeric key.
     */
    @DatabaseField(dataType = DataType.DATE_STRING)
    private Date refreshed;

    DateRefreshLog() {

    }

    public DateRefreshLog(Date date, Date refreshed) {
        this.date = date;
        this.refreshed = refreshed;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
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
