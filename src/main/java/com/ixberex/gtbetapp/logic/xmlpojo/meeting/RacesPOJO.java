/*
 * Ordered RacePOJO list that the constructor creates empty, so it is never null. The get method
 * throws IndexOutOfBoundsException for any index outside 0 to size minus 1.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.meeting;

import java.util.ArrayList;
import java.util.List;

public class RacesPOJO {
	
	private List<RacePOJO> racePOJOs;

	public RacesPOJO() {
		super();
		this.racePOJOs=new ArrayList<RacePOJO>();
	}

	public void addRacePOJO(RacePOJO racePOJO) {
		this.racePOJOs.add(racePOJO);
	}
	
	public int size() {
		return this.racePOJOs.size();
	}
	
	public RacePOJO get(int anIndex) {
		return this.racePOJOs.get(anIndex);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<RacePOJO> getRacePOJOs() {
		return racePOJOs;
	}
	
	

}
