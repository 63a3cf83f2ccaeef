/*
 * Decides whether a race's video may be shown: the meeting must stream, the race status must be
 * OPEN, RUNNING or FINISHED, and the current time must be past fifteen minutes before the race
 * date.
 */
package com.ixberex.gtbetapp.logic;

import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.entity.Meeting;
import com.ixberex.gtbetapp.data.entity.Race;

import java.util.Calendar;

public class MovieProvider {
	
	static public boolean isMovieReadyforRace(Race race) {
		Meeting meeting = DataProvider.getInstance().getMeetingById(race.getMeeting().getMeetingId());
		if (meeting.isStream() && race.getStatus() != null) {
			if (race.getStatus().equals("OPEN") || race.getStatus().equals("RUNNING") || race.getStatus().equals("FINISHED")) {
				Calendar now = Calendar.getInstance();
				Calendar calDat = Calendar.getInstance();
				calDat.setTime(race.getDate());
				// For example, a race at 14:00 gives 13:45, so the method returns true from then
				// on.
				calDat.add(Calendar.MINUTE, -15);
				if (now.after(calDat)) {
					return true;
				}
			}
		}
		return false;
	}
	
}
