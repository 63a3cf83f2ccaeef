/*
 * Parses a check-bet response into a CheckBetResponseWagerPOJO holding status, amounts and
 * combinations, then adds a combinations count that the tag mapping does not fill. After a
 * successful read, the count is taken from the raw string with a regular expression. It therefore
 * comes from the first count attribute anywhere in the document. A missing wager is logged with
 * text from ErrorReader, any exception is logged as well, and both return null.
 */
package com.ixberex.gtbetapp.logic.xmlreader;

import static com.sjl.dsl4xml.SAXDocumentReader.tag;

import android.util.Log;

import com.ixberex.gtbetapp.logic.xmlpojo.checkbetresponse.CheckBetResponseWagerPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.checkbetresponse.CombinationsPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.checkbetresponse.XTCRootCheckBetResponse;
import com.sjl.dsl4xml.SAXDocumentReader;
import com.sjl.dsl4xml.support.convert.PrimitiveIntConverter;

import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckBetResponseReader
{
	private final String LOG_TAG = this.getClass().getSimpleName();

	private static CheckBetResponseReader instance;

	private SAXDocumentReader<XTCRootCheckBetResponse> reader;

	private CheckBetResponseReader()
	{
		// The combinations tag becomes a CombinationsPOJO filled from its repeated combination
		// children.
		reader = SAXDocumentReader
																.mappingOf("XTC_WaRS", XTCRootCheckBetResponse.class)
																.to(tag("wager", CheckBetResponseWagerPOJO.class).
																		with(
																				/* Adds inner primitive tags */
																				tag("status"), tag("amount"), tag("amount_eur"),
																				tag("combinations", CombinationsPOJO.class).with(tag("combination"))));

		reader.registerConverters(new PrimitiveIntConverter());
	}

	public static CheckBetResponseReader getInstance()
	{
		instance = new CheckBetResponseReader();
		return instance;
	}

	public CheckBetResponseWagerPOJO parseXML(String xml)
	{
		XTCRootCheckBetResponse root = null;

		try
		{
			root = reader.read(new StringReader(xml));

			if (root == null || root.getCheckBetResponseWagerPOJO() == null)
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

		// The combinations count is taken from the count="..." attribute of the raw XML
		String countInString = null;
		// The pattern looks behind for count=" and ahead for a quote; .*? stops at the first
		// quote. For example, <combinations count="12"> yields 12, whatever follows on its line.
		Pattern myPattern = Pattern.compile("(?<=count\\=\\\").*?(?=\\\")");
		Matcher myMatcher = myPattern.matcher(xml);
		// count stays 0 when no count attribute is found, when it is empty as in count="", or when
		// its text is not an integer as in count="x", because the parse exception is ignored.
		int count=0;
		if (myMatcher.find()) {
			countInString = myMatcher.group();
		}
			if (countInString != null && countInString.length() > 0) {
				try  
				{  
				  count = Integer.parseInt(countInString);
				}  
				catch(Exception e)  
				{  
				}
			}
			// root is non-null here because both failure paths above return early.
			root.getCheckBetResponseWagerPOJO().setCombinationsCount(count);
		
		return root.getCheckBetResponseWagerPOJO();
	}
	
}
