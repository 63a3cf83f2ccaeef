/*
 * Reads a bet-placement response XML into a BetResponseWagerPOJO through a dsl4xml mapping of a
 * single wager tag under the XTC_WaRS root. parseXML reads the string and falls back to
 * ErrorReader when no wager comes out. On that path, or on any exception, it logs the error and
 * returns null.
 */
package com.ixberex.gtbetapp.logic.xmlreader;

import static com.sjl.dsl4xml.SAXDocumentReader.tag;

import android.util.Log;

import com.ixberex.gtbetapp.logic.xmlpojo.betresponse.BetResponseWagerPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.betresponse.XTCRootBetResponse;
import com.sjl.dsl4xml.SAXDocumentReader;
import com.sjl.dsl4xml.support.convert.PrimitiveIntConverter;

import java.io.StringReader;

public class BetResponseReader
{
	private final String LOG_TAG = this.getClass().getSimpleName();

	private static BetResponseReader instance;

	private SAXDocumentReader<XTCRootBetResponse> reader;

	private BetResponseReader()
	{
		// The wager's fields, from id and ticket through leg1 to leg7 and legk, are filled from
		// child tags of the same names. Only the int converter is registered for them.
		reader = SAXDocumentReader
																.mappingOf("XTC_WaRS", XTCRootBetResponse.class)
																.to(tag("wager", BetResponseWagerPOJO.class).
																		with(
																				/* Adds inner primitive tags */
																				tag("id"), tag("ticket"), tag("status"), tag("external"), tag("amount"), tag("amount_eur"), tag("currency"), tag("number_plus"),
																				tag("leg1"), tag("leg2"), tag("leg3"), tag("leg4"), tag("leg5"), tag("leg6"), tag("leg7"), tag("legk")));
																																		

		reader.registerConverters(new PrimitiveIntConverter());
	}

	public static BetResponseReader getInstance()
	{
		instance = new BetResponseReader();
		return instance;
	}

	public BetResponseWagerPOJO parseXML(String xml)
	{
		XTCRootBetResponse root = null;

		try
		{
			root = reader.read(new StringReader(xml));

			if (root == null || root.getBetResponseWagerPOJO() == null)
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

		return root.getBetResponseWagerPOJO();
	}

}
