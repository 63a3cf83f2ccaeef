/*
 * Root object for the calendar XML, wrapping one MeetingsPOJO that is null until set.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.calendar;

public class XTCRootCalendar {
    private MeetingsPOJO meetingsPOJO;

    public MeetingsPOJO getMeetingsPOJO() {
        return meetingsPOJO;
    }

    public void setMeetingsPOJO(MeetingsPOJO meetingsPOJO) {
        this.meetingsPOJO = meetingsPOJO;
    }
}
