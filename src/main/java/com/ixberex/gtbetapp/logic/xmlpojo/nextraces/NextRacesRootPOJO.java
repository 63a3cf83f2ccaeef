package com.ixberex.gtbetapp.logic.xmlpojo.nextraces;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a POJO that represents the root tag {@code <next_races>} in an
 * XTCResponse XML for a NextRaces request.
 * 
 */
public class NextRacesRootPOJO
{
/*
 * ******************************************************************************
 * ****************************** MEMBER VARIABLES ******************************
 * ******************************************************************************
 */
	/**
	 * The list of inner NextRacePOJOs that are children of the root tag.
	 */
	private List<NextRacePOJO> nextRacesPOJOs = new ArrayList<NextRacePOJO>();
	
	/*
	 * ******************************************************************************
	 * ********************************** METHODS ***********************************
	 * ******************************************************************************
	 */
	/**
	 * Adds a NextRacePOJO at the end of the list.
	 * @param nextRacePOJO The NextRacePOJO to be added.
	 */
	public void addNextRacePOJO(NextRacePOJO nextRacePOJO)
	{
		// Null and duplicate entries are accepted; entries keep the order in which they were
		// added.
		this.nextRacesPOJOs.add(nextRacePOJO); //Adds the given NextRacePOJO at the end of the list
	}
	
	/**
	 * Gets the number of elements contained in the list.
	 * @return The number of elements found in the list.
	 */
	public int size()
	{
		// This is 0 until the first addNextRacePOJO call.
		return this.nextRacesPOJOs.size(); //Gets the number of elements found in the list
	}

	/**
	 * Gets the NextRacePOJO at the specified index.
	 * @param anIndex The index of the element to be retrieved.
	 * @return The NextRacePOJO found at the specified index.
	 */
	public NextRacePOJO get(int anIndex)
	{
		// Valid indexes run from 0 to size() - 1; any other index makes the ArrayList throw
		// IndexOutOfBoundsException.
		return this.nextRacesPOJOs.get(anIndex); //Gets the NextRacePOJO found at the specified index
	}
	
	/**
	 * @return the nextRacesPOJOs
	 */
	public List<NextRacePOJO> getNextRacePOJOs()
	{
		// Returns the backing list itself, not a copy, so changes made through it alter this
		// object.
		return nextRacesPOJOs;
	}
}
