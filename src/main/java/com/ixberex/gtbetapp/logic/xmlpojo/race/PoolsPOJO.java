package com.ixberex.gtbetapp.logic.xmlpojo.race;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a POJO that represents the tag {@code <pools>} in an
 * XTCResponse XML.
 * 
 */
public class PoolsPOJO
{
/*
 * ******************************************************************************
 * ****************************** MEMBER VARIABLES ******************************
 * ******************************************************************************
 */
	/**
	 * The list of inner PoolPOJOs that are children of the root tag.
	 */
	private List<PoolPOJO> poolPOJOs = new ArrayList<PoolPOJO>();
	
	/*
	 * ******************************************************************************
	 * ********************************** METHODS ***********************************
	 * ******************************************************************************
	 */
	/**
	 * Adds a PoolPOJO at the end of the list.
	 * @param poolPOJO The PoolPOJO to be added.
	 */
	public void addPoolPOJO(PoolPOJO poolPOJO)
	{
		// Null and repeated entries are accepted; pools keep the order in which they were added.
		this.poolPOJOs.add(poolPOJO); //Adds the given PoolPOJO at the end of the list
	}
	
	/**
	 * Gets the number of elements contained in the list.
	 * @return The number of elements found in the list.
	 */
	public int size()
	{
		// This is 0 until the first addPoolPOJO call.
		return this.poolPOJOs.size(); //Gets the number of elements found in the list
	}

	/**
	 * Gets the PoolPOJO at the specified index.
	 * @param anIndex The index of the element to be retrieved.
	 * @return The PoolPOJO found at the specified index.
	 */
	public PoolPOJO get(int anIndex)
	{
		// Valid indexes are 0 to size() - 1; other indexes make the list throw
		// IndexOutOfBoundsException.
		return this.poolPOJOs.get(anIndex); //Gets the PoolPOJO found at the specified index
	}
	
	/**
	 * @return the poolPOJOs
	 */
	public List<PoolPOJO> getPoolPOJOs()
	{
		// Returns the live list rather than a copy.
		return poolPOJOs;
	}
}
