/*
 * Despite the plural name, holds a single NextPoolPOJO, not a list, and it is null until set.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.nextpools;

public class NextPoolsPOJO {
	
	private NextPoolPOJO nextPoolPOJO;

	public NextPoolsPOJO() {
		super();		
	}

	public NextPoolPOJO getNextPoolPOJO() {
		return nextPoolPOJO;
	}

	public void setNextPoolPOJO(NextPoolPOJO nextPoolPOJO) {
		this.nextPoolPOJO = nextPoolPOJO;
	}

}
