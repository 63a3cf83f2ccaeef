package com.ixberex.gtbetapp.logic.xmlpojo.race;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the races in the order they were added.
 */
public class RaceRacesPOJO
{
	private List<RaceRacePOJO> raceRacePOJOs = new ArrayList<RaceRacePOJO>();
	
	/**
	 * Adds a RaceRacePOJO at the end of the list.
	 * @param raceRacePOJO The RaceRacePOJO to be added.
	 */
	public void addRaceRacePOJO(RaceRacePOJO raceRacePOJO)
	{
		// Null and repeated entries are accepted.
		this.raceRacePOJOs.add(raceRacePOJO); //Adds the given RaceRacePOJO at the end of the list
	}
	
	/**
	 * Gets the number of elements contained in the list.
	 * @return The number of elements found in the list.
	 */
	public int size()
	{
		return this.raceRacePOJOs.size(); //Gets the number of elements found in the list
	}

	/**
	 * Gets the RaceRacePOJO at the specified index.
	 * @param anIndex The index of the element to be retrieved.
	 * @return The RaceRacePOJO found at the specified index.
	 */
	public RaceRacePOJO get(int anIndex)
	{
		// Valid indexes are 0 to size() - 1; other indexes make the list throw
		// IndexOutOfBoundsException.
		return this.raceRacePOJOs.get(anIndex); //Gets the RaceRacePOJO found at the specified index
	}
	
	/**
	 * @return the raceRacePOJOs
	 */
	public List<RaceRacePOJO> getRaceRacePOJOs()
	{
		// Returns the live list, not a copy, so edits made through it change this object.
		return this.raceRacePOJOs;
	}
}
