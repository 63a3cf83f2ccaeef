/*
 * Loads a single horse and its past performances by horse id. processResponse parses the reply and
 * saves the horse through a new QueryRaceDetails instance's saveHorse. It then upserts each
 * performance linked to that horse and finally stamps the horse's refresh time.
 */
package com.ixberex.gtbetapp.logic;

import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.entity.Horse;
import com.ixberex.gtbetapp.data.entity.HorsePerformance;
import com.ixberex.gtbetapp.logic.xmlpojo.horse.HorsePerformancePOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.horse.HorseRootPOJO;

import java.util.Date;
import java.util.List;

public class QueryHorse extends QueryHelper<Horse> {

	@Override
	protected int refreshInterval(Horse queryKey) {
		// Ten minutes between fetches of the same horse.
		return 600;
	}

	@Override
	protected String getFunctionCall(Horse queryKey) {
		// A horse id of 42 gives gthorse?id=42.
		return String.format("gthorse?id=%d", queryKey.getHorseId());
	}

	@Override
	protected boolean processResponse(Horse queryKey, String response) {
		if (response == null || response.length() == 0) {
			return false;
		}
		HorseRootPOJO horseRoot = DataParser.parseHorse(response);
		if (horseRoot == null) {
			return false;
		}

		QueryRaceDetails queryRaceDetails = new QueryRaceDetails();
		Horse horse = queryRaceDetails.saveHorse(horseRoot);

		List<HorsePerformancePOJO> horsePerformancePOJOs = horseRoot.getHorsePerformancesPOJO().getHorsePerformancePOJOs(); 
		for (HorsePerformancePOJO horsePerformancePOJO : horsePerformancePOJOs) {
			saveHorsePerformance(horse, horsePerformancePOJO);
		}
		
		// The refresh time is written only after all performances are stored.
		horse.setRefreshed(new Date());
		DataProvider.getInstance().updateHorse(horse);
		return true;
	}

	public HorsePerformance saveHorsePerformance(Horse horse, HorsePerformancePOJO horsePerformancePOJO) {
		boolean newObject = false;
		// Upsert by performance id; the performance is always relinked to the horse being
		// processed.
		HorsePerformance horsePerformance = DataProvider.getInstance().getHorsePerformanceById(horsePerformancePOJO.getId());
		if (horsePerformance == null) {
			horsePerformance = new HorsePerformance(horsePerformancePOJO.getId());
			newObject = true;
		}
		DataParser.fillHorsePerformanceWithPOJO(horsePerformance, horsePerformancePOJO);
		
		horsePerformance.setHorse(horse);
		if (newObject) {
			DataProvider.getInstance().createHorsePerformance(horsePerformance);
		}
		else {
			DataProvider.getInstance().updateHorsePerformance(horsePerformance);
		}
		return horsePerformance;
	}
	
}
