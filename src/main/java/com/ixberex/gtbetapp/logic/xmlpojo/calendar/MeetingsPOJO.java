/*
 * Accumulates MeetingPOJO entries in the order added; get throws IndexOutOfBoundsException outside
 * 0 to size()-1, and getMeetingPOJOs exposes the live list rather than a copy.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.calendar;

import java.util.ArrayList;
import java.util.List;

public class MeetingsPOJO {
    private List<MeetingPOJO> meetingPOJOs = new ArrayList<>();

    public void addMeetingPOJO(MeetingPOJO meetingPOJO) {
        meetingPOJOs.add(meetingPOJO);
    }

    public int size() {
        return meetingPOJOs.size();
    }

    public MeetingPOJO get(int anIndex) {
        return meetingPOJOs.get(anIndex);
    }

    public List<MeetingPOJO> getMeetingPOJOs() {
        return meetingPOJOs;
    }
}
