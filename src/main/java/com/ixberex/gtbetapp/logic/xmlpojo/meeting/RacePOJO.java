/*
 * Mutable record of one race, with a getter and setter per field and no validation. Int fields
 * read 0 and object fields read null until they are set. The money, type and condition fields are
 * plain strings, stored without any parsing.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.meeting;

import java.util.Calendar;

public class RacePOJO {

	private int id;
	private String title;
	/**
	 * The race number is kept separate from the id, so the race carries two identifying values,
	 * and neither is checked for uniqueness.
	 */
	private int number;
	private String type;
	private String racetype;
	private String status;
	/**
	 * The four Calendar fields are stored and returned by reference, so a Calendar changed after
	 * setDate, or after a later read, also changes this race.
	 */
	private Calendar date;
	private Calendar runningdate;
	private Calendar officialdate;
	private Calendar lastoddsupdate;
	/**
	 * The purse is kept as text beside a separate currency string, so it cannot be used in
	 * arithmetic without parsing.
	 */
	private String purse;
	private String prizesplit;
	private String pursecurrency;
	private int distance;
	private String tracktype;
	private String trackcondition;
	private String starttype;
	private String allowance;
	private String comment;
	/**
	 * The runner count is stored as given and is not derived from any list of runners.
	 */
	private int runnercount;
	/**
	 * The race class is read with getRaceClass but written with setClass, so code that pairs
	 * accessors by name finds no setRaceClass and must call setClass.
	 */
	private String raceclass;
	
	public RacePOJO() {
		super();
	}
	
	public String getRaceClass() {
		return raceclass;
	}

	/**
	 * This is the only writer for raceclass. The name setClass does not touch Object.getClass,
	 * which is a separate, final getter.
	 */
	public void setClass(String raceclass) {
		this.raceclass = raceclass;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public Calendar getRunningdate() {
		return runningdate;
	}

	public void setRunningdate(Calendar runningdate) {
		this.runningdate = runningdate;
	}

	public Calendar getOfficialdate() {
		return officialdate;
	}

	public void setOfficialdate(Calendar officialdate) {
		this.officialdate = officialdate;
	}

	public Calendar getLastoddsupdate() {
		return lastoddsupdate;
	}

	public void setLastoddsupdate(Calendar lastoddsupdate) {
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
	
	
}
