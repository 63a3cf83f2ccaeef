package com.ixberex.gtbetapp.logic;

import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.entity.Meeting;
import com.ixberex.gtbetapp.data.entity.NextRace;
import com.ixberex.gtbetapp.data.entity.Race;
import com.ixberex.gtbetapp.logic.xmlpojo.nextraces.NextRacePOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.nextraces.NextRacesRootPOJO;

import java.util.Date;
import java.util.List;

/**
 * Fetches the upcoming races list, which has no key, so queryKey is ignored throughout.
 */
public class QueryNextRaces extends QueryHelper<Object> {
	private final static int NEXTRACESCOUNT = 15;
	/**
	 * Static, so every instance shares one refresh timer. It is set only after a parse succeeds,
	 * so an empty or unparseable response leaves the next call free to retry at once.
	 */
	private static Date refreshed = null;
	
	@Override
	protected int refreshInterval(Object queryKey) {
		return 20;
	}

	@Override
	protected boolean isRefreshPossible(Object queryKey) {
		// Null until the first successful response, so the first call is always allowed.
		if (refreshed == null) return true;
		
		Date now = new Date();
		
		// The interval is in seconds, so 20 becomes 20000 ms.
		return (now.getTime() - refreshed.getTime() >= 
				refreshInterval(queryKey) * 1000);
	}

	@Override
	protected String getFunctionCall(Object queryKey) {
		return String.format("nextraces?limit=%d",
				NEXTRACESCOUNT);
	}

	@Override
	protected boolean processResponse(Object queryKey, String response) {
		if (response == null || response.length() == 0) return false;
		
		// parse response
		NextRacesRootPOJO nextRacesRootPOJO = DataParser.parseNextRaces(response);
		// A failed parse returns before anything is cleared, so the stored list survives. Once
		// parsing succeeds, the list is replaced wholesale, and it ends up empty if every meeting
		// is invalid.
		if (nextRacesRootPOJO == null) return false;
		
		// clear the residual next races and save the new list
		DataProvider.getInstance().clearNextRaces();
		List<NextRacePOJO> nextRacePOJOs = nextRacesRootPOJO.getNextRacePOJOs();
		for (NextRacePOJO nextRacePOJO : nextRacePOJOs) {
			Meeting meeting = saveMeeting(nextRacePOJO);
			// Entries whose meeting is rejected save neither their race nor their next race.
			if (meeting != null) {
				// save the race that is in the next races (it may not be referred to elsewhere)
				saveRace(meeting, nextRacePOJO);
				// save the next race
				saveNextRace(nextRacePOJO);
			}
		}
		refreshed = new Date();
		
		return true;
	}
	
	// save next race received from server and return it
	public NextRace saveNextRace(NextRacePOJO nextRacePOJO) {
		NextRace nextRace = new NextRace(nextRacePOJO.getId());
		DataParser.fillNextRaceWithNextRacePOJO(nextRace, nextRacePOJO);
		DataProvider.getInstance().createNextRace(nextRace);
		return nextRace;
	}

	// save meeting received from next race server information and return it
	public Meeting saveMeeting(NextRacePOJO nextRacePOJO) {
		boolean newObject = false;
		Meeting meeting = DataProvider.getInstance().getMeetingById(nextRacePOJO.getMeeting_id());
		if (meeting == null) {
			meeting = new Meeting(nextRacePOJO.getMeeting_id());
			newObject = true;
		}
		DataParser.fillMeetingWithNextRacePOJO(meeting, nextRacePOJO);
		
		// validate meeting and return null if it is not valid
		if (meeting.getCountry() == null) {
			// A stored meeting that now arrives without a country is deleted rather than left
			// stale.
			if (!newObject) DataProvider.getInstance().deleteMeeting(meeting);
			return null;
		}
		
		if (newObject)
			DataProvider.getInstance().createMeeting(meeting);
		else
			DataProvider.getInstance().updateMeeting(meeting);
		return meeting;
	}

	// save race received from next race server information (does not have MeetingRacePOJO) and return it
	public Race saveRace(Meeting meeting, NextRacePOJO nextRacePOJO) {
		boolean newObject = false;
		Race race = DataProvider.getInstance().getRaceById(nextRacePOJO.getId());
		if (race == null) {
			race = new Race(nextRacePOJO.getId());
			newObject = true;
		}
		DataParser.fillRaceWithNextRacePOJO(race, nextRacePOJO);
		// The race is linked to the meeting before it is created or updated.
		race.setMeeting(meeting);
		
		if (newObject)
			DataProvider.getInstance().createRace(race);
		else
			DataProvider.getInstance().updateRace(race);
		return race;
	}

}
