/*
 * Wraps one NextPoolsPOJO, which is null until setNextPoolsPOJO runs, and a later call replaces
 * it.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.nextpools;

public class XTCRootNextPools {
	
	private NextPoolsPOJO nextPoolsPOJO;

	public XTCRootNextPools() {
		super();
	}

	public NextPoolsPOJO getNextPoolsPOJO() {
		return nextPoolsPOJO;
	}

	public void setNextPoolsPOJO(NextPoolsPOJO nextPoolsPOJO) {
		this.nextPoolsPOJO = nextPoolsPOJO;
	}

}
