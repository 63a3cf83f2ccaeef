/*
 * Mutable record of a single horse performance, with one getter and setter pair per field and no
 * checks on the values stored. Primitive fields read 0 until they are set, so a zero cannot be
 * told apart from a missing value, and object fields read null.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.horse;

import java.util.Date;

public class HorsePerformancePOJO {
	
	private int id;
	/**
	 * Kept by reference: the Date passed in and the one returned are the same mutable object, so
	 * changing it elsewhere also changes this record.
	 */
	private Date date;
	private String track;
	private int distance;
	/**
	 * Place and winners are free strings rather than numbers, so nothing here orders or parses
	 * them.
	 */
	private String place;
	private String winners;
	/**
	 * Odds are held as an int, so a fractional value cannot be stored as it is.
	 */
	private int odd;
	private String jockey;
	private int race;
	private String racetype;
	private String starttype;
	private double weight;
	private int raceprizemoney;
	private double time;

	public HorsePerformancePOJO() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
	
}
