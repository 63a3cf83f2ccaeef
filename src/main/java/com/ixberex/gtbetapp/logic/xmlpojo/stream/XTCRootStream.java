package com.ixberex.gtbetapp.logic.xmlpojo.stream;

/*
 * This is a POJO that represents the root tag {@code <result>} in an
 * XTCResponse XML for a Stream request.
 */
public class XTCRootStream
{
	/**
	 * The inner stream of the root tag of this XML.
	 */
	private StreamPOJO streamPOJO;

	/**
	 * @return the streamPOJO
	 */
	public StreamPOJO getStreamPOJO()
	{
		// This is null until setStreamPOJO has been called, so callers must check it before use.
		return streamPOJO;
	}

	/**
	 * @param streamPOJO the streamPOJO to set
	 */
	public void setStreamPOJO(StreamPOJO streamPOJO)
	{
		this.streamPOJO = streamPOJO;
	}
}
