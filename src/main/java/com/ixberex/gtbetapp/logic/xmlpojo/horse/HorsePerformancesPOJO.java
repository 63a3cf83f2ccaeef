/*
 * Ordered, never-null list of HorsePerformancePOJO records that the constructor creates empty. The
 * get method follows ArrayList rules and throws IndexOutOfBoundsException for any index outside 0
 * to size minus 1.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.horse;

import java.util.ArrayList;
import java.util.List;

public class HorsePerformancesPOJO {

	private List<HorsePerformancePOJO> horseperformancePOJOs;

	public HorsePerformancesPOJO() {
		super();
		this.horseperformancePOJOs=new ArrayList<HorsePerformancePOJO>();
	}

	public void addHorsePerformancePOJO(HorsePerformancePOJO horseperformancePOJO) {
		this.horseperformancePOJOs.add(horseperformancePOJO);
	}
	
	public int size() {
		return this.horseperformancePOJOs.size();
	}
	
	public HorsePerformancePOJO get(int anIndex) {
		return this.horseperformancePOJOs.get(anIndex);
	}

	/**
	 * Returns the live internal list, not a copy.
	 */
	public List<HorsePerformancePOJO> getHorsePerformancePOJOs() {
		return horseperformancePOJOs;
	}
	
	
}
