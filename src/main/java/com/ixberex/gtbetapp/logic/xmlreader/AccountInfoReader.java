/*
 * Turns an account-info XML response into an AccountPOJO using a SAX-based dsl4xml reader built in
 * the constructor. The constructor declares the tag tree under the XTC_WaRS root: an account, its
 * wagers and each wager's race. It also registers value converters. parseXML reads the string.
 * When no account comes out, it passes the same XML to ErrorReader and logs the error text that
 * ErrorReader reports. Callers get null on every failure, so they must check for it.
 */
package com.ixberex.gtbetapp.logic.xmlreader;

import static com.sjl.dsl4xml.SAXDocumentReader.tag;

import android.util.Log;

import com.ixberex.gtbetapp.logic.xmlconverter.XTCBooleanConverter;
import com.ixberex.gtbetapp.logic.xmlconverter.XTCCalendarConverter;
import com.ixberex.gtbetapp.logic.xmlconverter.XTCDoubleConverter;
import com.ixberex.gtbetapp.logic.xmlpojo.accountinfo.AccountPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.accountinfo.WagerPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.accountinfo.WagerRacePOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.accountinfo.WagersPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.accountinfo.XTCRootAccountInfo;
import com.sjl.dsl4xml.SAXDocumentReader;
import com.sjl.dsl4xml.support.convert.PrimitiveIntConverter;

import java.io.StringReader;

public class AccountInfoReader
{
	private final String LOG_TAG = this.getClass().getSimpleName();

	private static AccountInfoReader instance;

	private SAXDocumentReader<XTCRootAccountInfo> reader;

	/**
	 * Plain tag(name) entries fill the same-named property of the object they sit in, while
	 * tag(name, Class) entries create a nested object. The nesting must therefore follow the XML:
	 * account holds wagers, wagers holds each wager, and each wager holds one race.
	 */
	private AccountInfoReader()
	{
		reader = SAXDocumentReader
																.mappingOf("XTC_WaRS", XTCRootAccountInfo.class)
																.to(tag("account", AccountPOJO.class).
																		with(
																				/* Adds inner primitive tags */
																				tag("id"), tag("username"), tag("balance"),
																				/* Adds the inner wagers */
																				tag("wagers", WagersPOJO.class).with(
																						tag("wager", WagerPOJO.class)
																																.with(
																																		tag("id"),
																																		tag("ticket"),
																																		tag("date"),
																																		
																																		tag("status"),
																																		tag("winamount"),
																																		tag("currency"),
																																		tag("type"),
																																		tag("amount"),
																																		tag("amount_eur"),
																																		tag("legs"),
																																		
																																		tag("race", WagerRacePOJO.class).with(
																																				tag("id"),
																																				tag("meeting_id"),
																																				tag("number"),
																																				tag("date"),
																																				tag("track"),
																																				tag("country"),
																																				tag("name")
																																				)))));

		reader.registerConverters(new PrimitiveIntConverter());
		reader.registerConverters(new XTCDoubleConverter());
		reader.registerConverters(new XTCBooleanConverter());
		
		// The converters are registered in the constructor so they are in place before any read.
		// The calendar converter is given a pattern with date and time down to the second.
		reader.registerConverters(new XTCCalendarConverter("yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * Each call builds a new reader, with its own mapping and converters, stores it in the static
	 * field and returns it.
	 */
	public static AccountInfoReader getInstance()
	{
		instance = new AccountInfoReader();
		return instance;
	}

	public AccountPOJO parseXML(String xml)
	{
		XTCRootAccountInfo root = null;

		try
		{
			root = reader.read(new StringReader(xml));

			if (root == null || root.getAccountPOJO() == null)
			{
					String error = ErrorReader.getInstance().parseXML(xml);
					Log.e(LOG_TAG, "parseXML: " + error);
					return null;
			}
		}
		catch(Exception e)
		{
			// Any exception from reading ends up here, including one thrown while ErrorReader
			// parses the fallback, and is logged as the exception's class name and message.
			String error = e.getClass().getSimpleName() + " - " + e.getMessage();
			Log.e(LOG_TAG, "parseXML: " + error);
			return null;
		}

		return root.getAccountPOJO();
	}

}
