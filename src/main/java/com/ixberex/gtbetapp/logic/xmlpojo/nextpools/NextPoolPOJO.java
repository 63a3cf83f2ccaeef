/*
 * Pairs a pool name with one NextPoolRacePOJO. Both start null and change only through their
 * setters, and no link between them is checked.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.nextpools;

public class NextPoolPOJO {

	private String name;
	
	private NextPoolRacePOJO nextPoolRacePOJO;

	public NextPoolPOJO() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public NextPoolRacePOJO getNextPoolRacePOJO() {
		return nextPoolRacePOJO;
	}

	public void setNextPoolRacePOJO(NextPoolRacePOJO nextPoolRacePOJO) {
		this.nextPoolRacePOJO = nextPoolRacePOJO;
	}
	
}
