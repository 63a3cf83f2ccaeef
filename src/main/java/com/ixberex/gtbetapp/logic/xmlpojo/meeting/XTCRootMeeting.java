/*
 * Wraps one MeetingRootPOJO, which is null until setMeetingRootPOJO is called, and each later call
 * replaces the previous value.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.meeting;

public class XTCRootMeeting {
	
	private MeetingRootPOJO meetingRootPOJO;

	public XTCRootMeeting() {
		super();
	}

	public MeetingRootPOJO getMeetingRootPOJO() {
		return meetingRootPOJO;
	}

	public void setMeetingRootPOJO(MeetingRootPOJO meetingRootPOJO) {
		this.meetingRootPOJO = meetingRootPOJO;
	}
	
}
