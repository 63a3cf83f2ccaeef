package com.ixberex.gtbetapp.logic.xmlpojo.nextraces;

/*
 * This is a POJO that represents the root tag {@code <result>} in an
 * XTCResponse XML for a NextRaces request.
 */
public class XTCRootNextRaces
{
	/**
	 * @return the nextRacesRootPOJO 
	 */
	public NextRacesRootPOJO getNextRacesRootPOJO()
	{
		// This is null until setNextRacesRootPOJO has been called, so callers must check it before
		// use.
		return nextRacesRootPOJO;
	}

	/**
	 * @param nextRacesRootPOJO the nextRacesRootPOJO to set
	 */
	public void setNextRacesRootPOJO(NextRacesRootPOJO nextRacesRootPOJO)
	{
		this.nextRacesRootPOJO = nextRacesRootPOJO;
	}

	/**
	 * The inner next_races which is the root tag of this XML.
	 */
	private NextRacesRootPOJO nextRacesRootPOJO;
}
