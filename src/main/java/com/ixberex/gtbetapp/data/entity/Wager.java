/*
 * An ORMLite entity that stores one wager as a row of the "wager" table, keyed by a wagerId the
 * caller supplies. Dates are kept as text columns, and each wager must point to a saved Login
 * through a foreign column. Identity for equals and hashCode rests on wagerId alone, so stored
 * rows and fresh instances with the same id compare equal. The refreshed timestamp is exposed
 * through the IRefreshable accessors.
 */
package com.ixberex.gtbetapp.data.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "wager")
public class Wager implements IRefreshable {
	
	/**
	 * id = true makes wagerId the primary key, which is set by the caller and not generated by the
	 * database, so two saves with the same id address the same row.
	 */
	@DatabaseField(id = true)
	private int wagerId;
	
	@DatabaseField
	private int status;
	
	/**
	 * DATE_STRING persists the Date as formatted text instead of a numeric timestamp, and ORMLite
	 * parses it back on read.
	 */
	@DatabaseField(dataType = DataType.DATE_STRING)
	private Date date;
	
	@DatabaseField(dataType = DataType.DATE_STRING)
	private Date raceDate;
	
	@DatabaseField
	private String betType;
	
	@DatabaseField
    private String currency;

    @DatabaseField
    private String external;

    @DatabaseField
    private int ticket;

    @DatabaseField
    private int meetingId;

    @DatabaseField
    private String meetingTrack;

    @DatabaseField
    private String meetingCountry;

    @DatabaseField
    private int raceId;

    @DatabaseField
    private int raceNumber;

    @DatabaseField
    private String raceName;

    /**
     * Each of leg1 to leg7, legk and legsummary is a separate nullable text column, and the class
     * applies no rule linking them.
     */
    @DatabaseField
    private String leg1;

    @DatabaseField
    private String leg2;

    @DatabaseField
    private String leg3;

    @DatabaseField
    private String leg4;

    @DatabaseField
    private String leg5;

    @DatabaseField
    private String leg6;

    @DatabaseField
    private String leg7;

    @DatabaseField
    private String legk;
    
    @DatabaseField
    private String legsummary;

    @DatabaseField
    private int numberplus;

    /**
     * The amount fields are plain int columns, and this class neither converts nor checks them.
     */
    @DatabaseField
    private int stakeamount;

    @DatabaseField
    private int totalamount;

    @DatabaseField
    private int amount_eur;

    @DatabaseField
    private int winamount;

    /**
     * A Wager built with Wager(int) leaves these flags false until they are set.
     */
    @DatabaseField
    private boolean boxed;
    
    @DatabaseField
    private boolean fromThisDevice;
    
    @DatabaseField
    private boolean successHasBeenNotified;
    
    /**
     * foreign = true stores only the Login's id in this row, so a queried Wager holds a Login with
     * just its id filled. canBeNull = false makes an insert fail while login is still null.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    private Login login;

	@DatabaseField(dataType = DataType.DATE_STRING)
	private Date refreshed;

	/**
	 * ORMLite creates rows through this package-private no-argument constructor by reflection and
	 * then fills the fields.
	 */
	Wager() {
		//needed by Ormlite
	}

	/**
	 * Every field other than wagerId keeps its Java default (0, false or null), so setLogin must
	 * be called before this Wager is saved.
	 */
	public Wager(int wagerId) {
		super();
		this.wagerId = wagerId;
	}

	/**
	 * Only wagerId is compared, so new Wager(7) equals a fully loaded row with id 7 even when all
	 * other fields differ.
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object) return true;
	    if (!(object instanceof Wager)) return false;
	    return this.getWagerId() == ((Wager)object).getWagerId();
	}
	
	/**
	 * The hash is the id itself, for example 42 for new Wager(42), which keeps it consistent with
	 * equals.
	 */
	@Override
	public int hashCode() {
	   return this.getWagerId();
	}

	public int getWagerId() {
		return wagerId;
	}

	/**
	 * Changing the id changes equals and hashCode, so an instance must not be re-keyed while it
	 * sits in a hash-based collection.
	 */
	public void setWagerId(int wagerId) {
		this.wagerId = wagerId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Date getRaceDate() {
		return raceDate;
	}
	
	public void setRaceDate(Date raceDate) {
		this.raceDate = raceDate;
	}
	
	public String getBetType() {
		return betType;
	}
	
	public void setBetType(String betType) {
		this.betType = betType;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getExternal() {
		return external;
	}

	public void setExternal(String external) {
		this.external = external;
	}

	public int getTicket() {
		return ticket;
	}

	public void setTicket(int ticket) {
		this.ticket = ticket;
	}

	public int getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(int meetingId) {
		this.meetingId = meetingId;
	}

	public String getMeetingTrack() {
		return meetingTrack;
	}

	public void setMeetingTrack(String meetingTrack) {
		this.meetingTrack = meetingTrack;
	}

	public String getMeetingCountry() {
		return meetingCountry;
	}

	public void setMeetingCountry(String meetingCountry) {
		this.meetingCountry = meetingCountry;
	}

	public int getRaceId() {
		return raceId;
	}

	public void setRaceId(int raceId) {
		this.raceId = raceId;
	}

	public int getRaceNumber() {
		return raceNumber;
	}

	public void setRaceNumber(int raceNumber) {
		this.raceNumber = raceNumber;
	}

	public String getRaceName() {
		return raceName;
	}

	public void setRaceName(String raceName) {
		this.raceName = raceName;
	}

	public String getLeg1() {
		return leg1;
	}

	public void setLeg1(String leg1) {
		this.leg1 = leg1;
	}

	public String getLeg2() {
		return leg2;
	}

	public void setLeg2(String leg2) {
		this.leg2 = leg2;
	}

	public String getLeg3() {
		return leg3;
	}

	public void setLeg3(String leg3) {
		this.leg3 = leg3;
	}

	public String getLeg4() {
		return leg4;
	}

	public void setLeg4(String leg4) {
		this.leg4 = leg4;
	}

	public String getLeg5() {
		return leg5;
	}

	public void setLeg5(String leg5) {
		this.leg5 = leg5;
	}

	public String getLeg6() {
		return leg6;
	}

	public void setLeg6(String leg6) {
		this.leg6 = leg6;
	}

	public String getLeg7() {
		return leg7;
	}

	public void setLeg7(String leg7) {
		this.leg7 = leg7;
	}
	
	public String getLegk() {
		return legk;
	}
	
	public void setLegk(String legk) {
		this.legk = legk;
	}

	public String getLegsummary() {
		return legsummary;
	}

	public void setLegsummary(String legsummary) {
		this.legsummary = legsummary;
	}

	public int getNumberplus() {
		return numberplus;
	}

	public void setNumberplus(int numberplus) {
		this.numberplus = numberplus;
	}

	public int getStakeamount() {
		return stakeamount;
	}

	public void setStakeamount(int stakeamount) {
		this.stakeamount = stakeamount;
	}

	public int getTotalamount() {
		return totalamount;
	}

	public void setTotalamount(int totalamount) {
		this.totalamount = totalamount;
	}

	public int getAmount_eur() {
		return amount_eur;
	}

	public void setAmount_eur(int amount_eur) {
		this.amount_eur = amount_eur;
	}

	public int getWinamount() {
		return winamount;
	}

	public void setWinamount(int winamount) {
		this.winamount = winamount;
	}

	public boolean isBoxed() {
		return boxed;
	}

	public void setBoxed(boolean boxed) {
		this.boxed = boxed;
	}

	public boolean isFromThisDevice() {
		return fromThisDevice;
	}
	
	public void setFromThisDevice(boolean fromThisDevice) {
		this.fromThisDevice = fromThisDevice;
	}
	
	public boolean isSuccessHasBeenNotified() {
		return successHasBeenNotified;
	}
	
	public void setSuccessHasBeenNotified(boolean successHasBeenNotified) {
		this.successHasBeenNotified = successHasBeenNotified;
	}
	
	/**
	 * Part of the IRefreshable contract, backed by the refreshed column.
	 */
	@Override
	public Date getRefreshed() {
		return refreshed;
	}

	@Override
	public void setRefreshed(Date refreshed) {
		this.refreshed = refreshed;
	}
	
	public Login getLogin() {
		return login;
	}
	
	public void setLogin(Login login) {
		this.login = login;
	}
	

}
