/*
 * Wraps one HorseRootPOJO, which stays null until it is set, and a second set replaces it.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.horse;

public class XTCRootHorse {
	
	private HorseRootPOJO horseRootPOJO;

	public XTCRootHorse() {
		super();
	}

	public HorseRootPOJO getHorseRootPOJO() {
		return horseRootPOJO;
	}

	public void setHorseRootPOJO(HorseRootPOJO horseRootPOJO) {
		this.horseRootPOJO = horseRootPOJO;
	}
	
	

}
