package com.ixberex.gtbetapp.logic.xmlpojo.race;

/*
 * This is a POJO that represents a single payout inside the {@code <payouts>} tag
 * of an XTCResponse XML.
 */
public class PayoutPOJO
{
/*
 * ******************************************************************************
 * ****************************** MEMBER VARIABLES ******************************
 * ******************************************************************************
 */
	private String pool;
	/**
	 * pool, combination and type stay null, and odd stays 0, until their setters are called.
	 */
	private String combination;
	/**
	 * odd holds whole numbers only, so a value with a fractional part cannot be stored here
	 * unchanged.
	 */
	private int odd;
	private String type;
	
	/**
	 * @return the pool
	 */
	public String getPool()
	{
		return pool;
	}
	/**
	 * @param pool the pool to set
	 */
	public void setPool(String pool)
	{
		this.pool = pool;
	}
	/**
	 * @return the combination
	 */
	public String getCombination()
	{
		return combination;
	}
	/**
	 * @param combination the combination to set
	 */
	public void setCombination(String combination)
	{
		this.combination = combination;
	}
	/**
	 * @return the odd
	 */
	public int getOdd()
	{
		return odd;
	}
	/**
	 * @param odd the odd to set
	 */
	public void setOdd(int odd)
	{
		this.odd = odd;
	}
	/**
	 * @return the type
	 */
	public String getType()
	{
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type)
	{
		this.type = type;
	}
	

}
