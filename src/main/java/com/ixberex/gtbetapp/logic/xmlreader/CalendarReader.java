/*
 * Parses a calendar XML response into the list of MeetingPOJOs found under the meetings tag. Each
 * meeting is filled from its id, date, post times, track and other child tags. The constructor
 * fixes the mapping and converters. parseXML reads the text; when the meetings tag is missing, it
 * logs what ErrorReader extracts from the same XML and returns null. It also returns null on any
 * exception.
 */
package com.ixberex.gtbetapp.logic.xmlreader;

import static com.sjl.dsl4xml.SAXDocumentReader.tag;

import android.util.Log;

import com.ixberex.gtbetapp.logic.xmlconverter.XTCBooleanConverter;
import com.ixberex.gtbetapp.logic.xmlconverter.XTCCalendarConverter;
import com.ixberex.gtbetapp.logic.xmlconverter.XTCDateConverter;
import com.ixberex.gtbetapp.logic.xmlpojo.calendar.MeetingPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.calendar.MeetingsPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.calendar.XTCRootCalendar;
import com.sjl.dsl4xml.SAXDocumentReader;
import com.sjl.dsl4xml.support.convert.PrimitiveIntConverter;

import java.io.StringReader;
import java.util.List;

public class CalendarReader
{
	private final String LOG_TAG = this.getClass().getSimpleName();

	private static CalendarReader instance;

	private SAXDocumentReader<XTCRootCalendar> reader;

	private CalendarReader()
	{
		reader = SAXDocumentReader
																.mappingOf("XTC_WaRS", XTCRootCalendar.class)
																.to(tag("meetings", MeetingsPOJO.class).
																		with(
																				/* Adds the inner meetings */
																				tag("meeting", MeetingPOJO.class).
																					with(tag("id"), tag("date"), tag("firstpost"), tag("lastpost"), 
																						  tag("active"), tag("meetnr"), tag("perfnr"), tag("cardnr"), 
																						  tag("races"), tag("track"), tag("track_id"), tag("track_code"), 
																						  tag("country"), tag("currency"), tag("type")
																						  )));

		reader.registerConverters(new PrimitiveIntConverter());
		reader.registerConverters(new XTCBooleanConverter());
		
		// Two date converters with different patterns are registered, one for date-only values and
		// one for a date with time to the second.
		reader.registerConverters(new XTCDateConverter("yyyy-MM-dd"));
		reader.registerConverters(new XTCCalendarConverter("yyyy-MM-dd HH:mm:ss"));
	}

	public static CalendarReader getInstance()
	{
		// A new reader, with its own mapping and converters, is built on each call.
		instance = new CalendarReader();
		return instance;
	}

	public List<MeetingPOJO> parseXML(String xml)
	{
		XTCRootCalendar root = null;

		try
		{
			root = reader.read(new StringReader(xml));

			if (root == null || root.getMeetingsPOJO() == null)
			{
					String error = ErrorReader.getInstance().parseXML(xml);
					Log.e(LOG_TAG, "parseXML: " + error);
					return null;
			}
		}
		catch(Exception e)
		{
			String error = e.getClass().getSimpleName() + " - " + e.getMessage();
			Log.e(LOG_TAG, "parseXML: " + error);
			return null;
		}

		// Unwraps MeetingsPOJO and returns its list of meetings, so callers never handle the
		// wrapper.
		return root.getMeetingsPOJO().getMeetingPOJOs();
	}

}
