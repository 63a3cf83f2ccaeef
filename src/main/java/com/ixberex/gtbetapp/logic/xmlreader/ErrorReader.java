/*
 * Extracts the error text from an XTC_WaRS response by mapping its error child tag onto
 * XTCRootError. The other readers call it when their own mapping finds nothing.
 */
package com.ixberex.gtbetapp.logic.xmlreader;

import static com.sjl.dsl4xml.SAXDocumentReader.tag;

import com.ixberex.gtbetapp.logic.xmlpojo.XTCRootError;
import com.sjl.dsl4xml.SAXDocumentReader;

import java.io.StringReader;

public class ErrorReader
{
	private static ErrorReader instance;
	
	private SAXDocumentReader<XTCRootError> reader = null;
	
	public static ErrorReader getInstance()
	{
		instance = new ErrorReader();
		
		return instance;
	}
	
	private ErrorReader()
	{
		reader = SAXDocumentReader.mappingOf("XTC_WaRS", XTCRootError.class).to(tag("error"));
	}

	public String parseXML(String xml)
	{
		XTCRootError root = reader.read(new StringReader(xml));

		return root.getError();
	}
}
