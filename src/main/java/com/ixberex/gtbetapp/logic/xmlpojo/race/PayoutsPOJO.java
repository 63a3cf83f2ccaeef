package com.ixberex.gtbetapp.logic.xmlpojo.race;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a POJO that represents the tag {@code <payouts>} in an
 * XTCResponse XML.
 * 
 */
public class PayoutsPOJO
{
/*
 * ******************************************************************************
 * ****************************** MEMBER VARIABLES ******************************
 * ******************************************************************************
 */
	/**
	 * The list of inner PayoutPOJO that are children of the root tag.
	 */
	private List<PayoutPOJO> payoutPOJOs = new ArrayList<PayoutPOJO>();
	
	/*
	 * ******************************************************************************
	 * ********************************** METHODS ***********************************
	 * ******************************************************************************
	 */
	/**
	 * Adds a PayoutPOJO at the end of the list.
	 * @param payoutPOJO The PayoutPOJO to be added.
	 */
	public void addPayoutPOJO(PayoutPOJO payoutPOJO)
	{
		// Null and repeated entries are accepted; payouts keep the order in which they were added.
		this.payoutPOJOs.add(payoutPOJO); //Adds the given PayoutPOJO at the end of the list
	}
	
	/**
	 * Gets the number of elements contained in the list.
	 * @return The number of elements found in the list.
	 */
	public int size()
	{
		// This is 0 until the first addPayoutPOJO call.
		return this.payoutPOJOs.size(); //Gets the number of elements found in the list
	}

	/**
	 * Gets the PayoutPOJO at the specified index.
	 * @param anIndex The index of the element to be retrieved.
	 * @return The PayoutPOJO at the specified index.
	 */
	public PayoutPOJO get(int anIndex)
	{
		// Valid indexes are 0 to size() - 1; other indexes make the list throw
		// IndexOutOfBoundsException.
		return this.payoutPOJOs.get(anIndex); //Gets the PayoutPOJO found at the specified index
	}
	
	/**
	 * @return the PayoutPOJOs.
	 */
	public List<PayoutPOJO> getPayoutPOJOs()
	{
		// Returns the live list, not a copy, so edits made through it change this object.
		return payoutPOJOs;
	}

}
