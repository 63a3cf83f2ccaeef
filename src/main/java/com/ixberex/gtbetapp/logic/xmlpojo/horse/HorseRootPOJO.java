/*
 * Extends HorsePOJO with a HorsePerformancesPOJO holder. Unlike the list wrappers, nothing creates
 * that holder here, so it stays null until setHorsePerformancesPOJO is called.
 */
package com.ixberex.gtbetapp.logic.xmlpojo.horse;

import com.ixberex.gtbetapp.logic.xmlpojo.race.HorsePOJO;

public class HorseRootPOJO extends HorsePOJO {
	
	private HorsePerformancesPOJO horsePerformancesPOJO;

	public HorseRootPOJO() {
		super();
	}

	public HorsePerformancesPOJO getHorsePerformancesPOJO() {
		return horsePerformancesPOJO;
	}

	public void setHorsePerformancesPOJO(
			HorsePerformancesPOJO horsePerformancesPOJO) {
		this.horsePerformancesPOJO = horsePerformancesPOJO;
	}
	
}
