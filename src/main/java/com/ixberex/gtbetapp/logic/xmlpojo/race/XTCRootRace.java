package com.ixberex.gtbetapp.logic.xmlpojo.race;

/*
 * This is a POJO that represents the root tag {@code <result>} in an
 * XTCResponse XML for a Race request.
 */
public class XTCRootRace
{
	/**
	 * @return the raceMeetingRootPOJO
	 */
	public RaceMeetingRootPOJO getRaceMeetingRootPOJO()
	{
		// This is null until setRaceMeetingRootPOJO has been called, so callers must check it
		// before use.
		return raceMeetingRootPOJO;
	}

	/**
	 * @param raceMeetingRootPOJO the raceMeetingRootPOJO to set
	 */
	public void setRaceMeetingRootPOJO(RaceMeetingRootPOJO raceMeetingRootPOJO)
	{
		this.raceMeetingRootPOJO = raceMeetingRootPOJO;
	}

	/**
	 * The inner meeting of the root tag of this XML.
	 */
	private RaceMeetingRootPOJO raceMeetingRootPOJO;
}
