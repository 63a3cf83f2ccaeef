package com.ixberex.gtbetapp.logic.xmlpojo.race;

import com.ixberex.gtbetapp.logic.xmlpojo.calendar.MeetingPOJO;

/*
 * This is a POJO that represents the root tag {@code <meeting>} in an
 * XTCResponse XML for a Race request.
 */
public class RaceMeetingRootPOJO extends MeetingPOJO
{

	/**
	 * The inner races of this meeting.
	 */
	private RaceRacesPOJO raceRacesPOJO;

	/**
	 * @return the raceRacesPOJO
	 */
	public RaceRacesPOJO getRaceRacesPOJO()
	{
		// This is null until it is set; the meeting fields themselves are inherited from
		// MeetingPOJO.
		return raceRacesPOJO;
	}

	/**
	 * @param raceRacesPOJO the raceRacesPOJO to set
	 */
	public void setRaceRacesPOJO(RaceRacesPOJO raceRacesPOJO)
	{
		this.raceRacesPOJO = raceRacesPOJO;
	}

	

}
