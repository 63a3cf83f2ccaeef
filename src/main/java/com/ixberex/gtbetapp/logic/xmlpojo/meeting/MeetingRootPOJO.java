/*
 * Extends MeetingPOJO with the meeting's RacesPOJO. The constructor does not create it, so
 * getRacesPOJO returns null until setRacesPOJO is called.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.meeting;

import com.ixberex.gtbetapp.logic.xmlpojo.calendar.MeetingPOJO;

public class MeetingRootPOJO extends MeetingPOJO {

	private RacesPOJO racesPOJO;

	public MeetingRootPOJO() {
		super();
	}

	public RacesPOJO getRacesPOJO() {
		return racesPOJO;
	}

	public void setRacesPOJO(RacesPOJO racesPOJO) {
		this.racesPOJO = racesPOJO;
	}
	
	
}
