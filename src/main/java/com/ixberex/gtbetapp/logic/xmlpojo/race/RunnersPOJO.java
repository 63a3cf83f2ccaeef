package com.ixberex.gtbetapp.logic.xmlpojo.race;

import java.util.ArrayList;
import java.util.List;

public class RunnersPOJO
{
	private List<RunnerPOJO> runnerPOJOs = new ArrayList<RunnerPOJO>();

	/**
	 * Adds a RunnerPOJO at the end of the list.
	 * 
	 * @param runnerPOJO
	 *          The RunnerPOJO to be added.
	 */
	public void addRunnerPOJO(RunnerPOJO runnerPOJO)
	{
		// Null and repeated entries are accepted; runners keep the order in which they were added.
		this.runnerPOJOs.add(runnerPOJO); // Adds the given RunnerPOJO at the end of the list
	}

	/**
	 * Gets the number of elements contained in the list.
	 * 
	 * @return The number of elements found in the list.
	 */
	public int size()
	{
		return this.runnerPOJOs.size(); // Gets the number of elements found in the list
	}

	/**
	 * Gets the RunnerPOJO at the specified index.
	 * 
	 * @param anIndex
	 *          The index of the element to be retrieved.
	 * @return The RunnerPOJO found at the specified index.
	 */
	public RunnerPOJO get(int anIndex)
	{
		// Valid indexes are 0 to size() - 1; other indexes make the list throw
		// IndexOutOfBoundsException.
		return this.runnerPOJOs.get(anIndex); // Gets the RunnerPOJO found at the specified index
	}
	
	/**
	 * @return the runnerPOJOs
	 */
	public List<RunnerPOJO> getRunnerPOJOs()
	{
		// Returns the live list, not a copy.
		return runnerPOJOs;
	}
}
