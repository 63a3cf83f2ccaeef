/*
 * Loads the meetings calendar for one day and stores it. refreshAsync and removeServerListener cut
 * keys to the start of their day, so any time on the same date shares one pending request. The
 * refresh limit is tracked per date through DateRefreshLog rather than on the key. processResponse
 * upserts each meeting before updating that log.
 */
package com.ixberex.gtbetapp.logic;

import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.entity.DateRefreshLog;
import com.ixberex.gtbetapp.data.entity.Meeting;
import com.ixberex.gtbetapp.logic.xmlpojo.calendar.MeetingPOJO;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QueryMeetings extends QueryHelper<Date> {

	@Override
	protected boolean isRefreshPossible(Date queryKey) {
		// No log entry, or no recorded time, means the date has never been fetched.
		DateRefreshLog drl = DataProvider.getInstance().getDateRefreshLogForDate(queryKey);
		if (drl == null || drl.getRefreshed() == null) {
			return true;
		} else {
			Date now = new Date();
			int refreshInterval = refreshInterval(queryKey);
			return now.getTime() - drl.getRefreshed().getTime() >= refreshInterval * 1000;

		}
	}
	
	@Override
	public boolean refreshAsync(Date queryKey,
			IServerListener serverListener) {
		// Normalised before the base class uses it as the map key and passes it on to
		// isRefreshPossible and processResponse.
		queryKey = Utility.stripTimeFromDate(queryKey).getTime();
		return super.refreshAsync(queryKey, serverListener);
	}
	
	
	@Override
	public void removeServerListener(Date queryKey,
			IServerListener serverListener) {
		queryKey = Utility.stripTimeFromDate(queryKey).getTime();
		super.removeServerListener(queryKey, serverListener);
	}
	
	@Override
	protected int refreshInterval(Date queryKey) {
		Calendar today = Utility.getToday();
		Calendar dateCal = Utility.stripTimeFromDate(queryKey);
		// Adding a day makes today and later dates compare after today; today plus one is
		// tomorrow, while yesterday plus one lands at or before today and gets the hourly limit.
		dateCal.add(Calendar.DAY_OF_MONTH, 1);
		if (dateCal.after(today)) {
			return 600; // limit to 10 minutes for all days equal and after today
		} else {
			return 3600; // otherwise take hourly
		}
	}

	@Override
	protected String getFunctionCall(Date queryKey) {
		return "gtcalendar?date=" + Utility.formatDateYMD(queryKey);
	}

	@Override
	protected boolean processResponse(Date queryKey, String response) {
		if (response == null || response.length() == 0) {
			return false;
		}
		List<MeetingPOJO> meetingPOJOs = DataParser
				.parseMeetings(response);
		if (meetingPOJOs == null) {
			return false;
		}
		for (MeetingPOJO meetingPOJO : meetingPOJOs) {
			saveMeeting(meetingPOJO);
		}
		// Written only after every meeting is handled; meetings without a country are dropped
		// inside saveMeeting.
		DataProvider.getInstance().updateRefreshLogForDate(queryKey);
		return true;

	}

	public Meeting saveMeeting(MeetingPOJO meetingPOJO) {
		boolean newObject = false;
		// Upsert by meeting id, mirroring the meeting handling in QueryAccountInfo but filled from
		// the calendar POJO.
		Meeting meeting = DataProvider.getInstance().getMeetingById(
				meetingPOJO.getId());
		if (meeting == null) {
			meeting = new Meeting(meetingPOJO.getId());
			newObject = true;
		}
		DataParser.fillMeetingWithPOJO(meeting, meetingPOJO);
		if (meeting.getCountry() == null) { // we are missing this data
			if (!newObject) { // object has been stored before, so we have to
								// delete it now
				DataProvider.getInstance().deleteMeeting(meeting);
			}
			return null; // that's it, no meeting means some essential data is
							// missing
		}
		if (newObject) {
			DataProvider.getInstance().createMeeting(meeting);
		} else {
			DataProvider.getInstance().updateMeeting(meeting);
		}
		return meeting;

	}

}
