/*
 * Fetches one meeting's race list and stores it. processResponse updates the meeting through
 * QueryMeetings.saveMeeting, inserts or updates each race by its server id, and then records the
 * meeting's refresh time. Races missing from a response stay in the store unchanged.
 * refreshInterval sets how often a meeting is fetched again, based on its date and post times.
 */
package com.ixberex.gtbetapp.logic;

import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.entity.Meeting;
import com.ixberex.gtbetapp.data.entity.Race;
import com.ixberex.gtbetapp.logic.xmlpojo.meeting.MeetingRootPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.meeting.RacePOJO;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QueryRaces extends QueryHelper<Meeting> {

	@Override
	protected int refreshInterval(Meeting queryKey) {
		Calendar today = Utility.getToday();
		
		Calendar dateCal = Utility.stripTimeFromDate(queryKey.getDate());
		dateCal.add(Calendar.DATE, 1);
		// A meeting whose date plus one day is after Utility.getToday counts as current. It
		// refreshes every 20 from one hour before first post to one hour after last post, and
		// every 120 otherwise. Example: with posts at 13:00 and 17:30, 18:00 lies within 12:00 to
		// 18:30 and gives 20.
		if (dateCal.after(today)) {
			Calendar now = Calendar.getInstance();
			Calendar firstpost = Calendar.getInstance();
			firstpost.setTime(queryKey.getFirstpost());
			firstpost.add(Calendar.HOUR_OF_DAY, -1);
			Calendar lastpost = Calendar.getInstance();
			lastpost.setTime(queryKey.getLastpost());
			lastpost.add(Calendar.HOUR_OF_DAY, 1);
			if (now.after(firstpost) && 
					now.before(lastpost))
				return 20; // we are between 1 hour prior to first post and 1 hour after last post - refresh very often
			else
				return 120;
		}
		
		// Six more days on top of the earlier one makes seven in all: meetings within that week
		// get 600, and older ones get 3600.
		dateCal.add(Calendar.DATE, 6);
		if (dateCal.after(today))
			return 600;
		else
			return 3600;
	}

	@Override
	protected String getFunctionCall(Meeting queryKey) {
		return String.format("gtmeeting?id=%d&short=1",
				queryKey.getMeetingId());
	}
	
	@Override
	protected boolean processResponse(Meeting queryKey, String response) {
		if (response == null || response.length() == 0) return false;
		
		// parse response
		MeetingRootPOJO meetingRoot = DataParser.parseRaces(response);
		if (meetingRoot == null) return false;
		
		// update meeting
		QueryMeetings queryMeetings = new QueryMeetings();
		Meeting meeting = queryMeetings.saveMeeting(meetingRoot);
		if (meeting == null) return false;
		
		// save all races
		List<RacePOJO> racePOJOs = meetingRoot.getRacesPOJO().getRacePOJOs();
		for (RacePOJO racePOJO : racePOJOs) {
			saveRace(meeting, racePOJO);
		}
		
		meeting.setRefreshed(new Date());
		DataProvider.getInstance().updateMeeting(meeting);
		
		return true;
	}

	// save race from server information and return it
	public Race saveRace(Meeting meeting, RacePOJO racePOJO) {
		boolean newObject = false;
		Race race = DataProvider.getInstance().getRaceById(racePOJO.getId());
		if (race == null) {
			race = new Race(racePOJO.getId());
			newObject = true;
		}
		DataParser.fillRaceWithPOJO(race, racePOJO);
		race.setMeeting(meeting);
		
		if (newObject)
			DataProvider.getInstance().createRace(race);
		else
			DataProvider.getInstance().updateRace(race);
		return race;
	}
	
}
