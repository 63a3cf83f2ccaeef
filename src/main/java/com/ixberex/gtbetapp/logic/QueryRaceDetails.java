/*
 * Downloads one race's full details and writes them into the DataProvider store, keyed by a Race.
 * processResponse parses the text with DataParser and saves in a fixed order: the meeting through
 * QueryMeetings, the race through QueryRaces, its runners with their horses, its pools, and last
 * its payouts, which are linked to the pools saved just before. refreshInterval picks the wait
 * between fetches from the race's status and start time, shortest around the race itself.
 */
package com.ixberex.gtbetapp.logic;

import com.ixberex.gtbetapp.data.BetTypes;
import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.entity.Horse;
import com.ixberex.gtbetapp.data.entity.Meeting;
import com.ixberex.gtbetapp.data.entity.Payout;
import com.ixberex.gtbetapp.data.entity.Pool;
import com.ixberex.gtbetapp.data.entity.Race;
import com.ixberex.gtbetapp.data.entity.Runner;
import com.ixberex.gtbetapp.logic.xmlpojo.race.HorsePOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.PayoutPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.PoolPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.RaceMeetingRootPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.RaceRacePOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.race.RunnerPOJO;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryRaceDetails extends QueryHelper<Race> {

	@Override
	protected int refreshInterval(Race queryKey) {
		// Without a status or a date no time window can be worked out, so 0 is returned.
		if (queryKey.getStatus() == null || queryKey.getDate() == null) return 0;
		
		Calendar today = Utility.getToday();
		Calendar now = Calendar.getInstance();
		
		// For races not yet settled the interval is 20 from two hours before the start to one hour
		// after, else 120. Example: with a 15:00 start, 13:30 lies between 13:00 and 16:00 and
		// gives 20, while 12:30 gives 120.
		if (queryKey.getStatus().equals("CLOSED") || 
				queryKey.getStatus().equals("OPEN") ||
				queryKey.getStatus().equals("RUNNING") ||
				queryKey.getStatus().equals("FINISHED")) {
			Calendar firstbound = Calendar.getInstance();
			firstbound.setTime(queryKey.getDate());
			firstbound.add(Calendar.HOUR_OF_DAY, -2);
			Calendar lastbound = Calendar.getInstance();
			lastbound.setTime(queryKey.getDate());
			lastbound.add(Calendar.HOUR_OF_DAY, 1);
			if (now.after(firstbound) && 
					now.before(lastbound))
				return 20; // we are between 2 hours prior to and 1 hour after the race - refresh very often
			else
				return 120;
		} else if (queryKey.getStatus().equals("OFFICIAL") ||
				queryKey.getStatus().equals("CANCELLED") ||
				queryKey.getStatus().equals("DISABLED")) {
			// An OFFICIAL race is polled every 20 for up to an hour after its start to catch the
			// results. Otherwise the race date, stripped of its time and moved on one day, is
			// compared with Utility.getToday to choose 600 or 3600.
			Calendar lastbound = Calendar.getInstance();
			lastbound.setTime(queryKey.getDate());
			lastbound.add(Calendar.HOUR_OF_DAY, 1);
			if (queryKey.getStatus().equals("OFFICIAL") && now.before(lastbound))
				return 20; // we didn't give results for one hour - try to get them
			Calendar dateCal = Utility.stripTimeFromDate(queryKey.getDate());
			dateCal.add(Calendar.DATE, 1);
			if (dateCal.after(today))
				return 600;
			else
				return 3600;
		} else {
			return 3600;
		}
	}

	@Override
	protected String getFunctionCall(Race queryKey) {
		return String.format("gtrace?id=%d&short=1",
				queryKey.getRaceId());
	}
	
	@Override
	protected boolean processResponse(Race queryKey, String response) {
		if (response == null || response.length() == 0) return false;
		
		// parse response
		RaceMeetingRootPOJO raceMeetingRoot = DataParser.parseRaceDetails(response);
		if (raceMeetingRoot == null) return false;
		
		// update meeting (currently needed for the location)
		QueryMeetings queryMeetings = new QueryMeetings();
		// The meeting is saved first because the race is linked to it, and a null meeting stops
		// processing before any race data is written.
		Meeting meeting = queryMeetings.saveMeeting(raceMeetingRoot);
		if (meeting == null) return false;
		
		// update the race
		if (raceMeetingRoot.getRaceRacesPOJO() == null ||
				raceMeetingRoot.getRaceRacesPOJO().size() < 1)
			return false;
		// An empty race list fails at the check above even though the meeting was already written.
		// Otherwise only the first race in the response is used.
		RaceRacePOJO racePOJO = raceMeetingRoot.getRaceRacesPOJO().get(0);
		QueryRaces queryRaces = new QueryRaces();
		// The Race returned here, not queryKey, is what the runners, pools and payouts get linked
		// to.
		Race race = queryRaces.saveRace(meeting, racePOJO);
		
		// save all runners
		List<RunnerPOJO> runnerPOJOs = racePOJO.getRunnersPOJO().getRunnerPOJOs();
		for (RunnerPOJO runnerPOJO : runnerPOJOs) {
			saveRunner(race, runnerPOJO);
		}
		
		// clear residual payouts
		DataProvider.getInstance().clearPayoutsForRace(race);
		
		// save all pools and payouts
		Map<String, Pool> pools = new HashMap<String, Pool>();
		// Pools are collected by name so that each payout below can find its pool by the name the
		// server gives.
		List<PoolPOJO> poolPOJOs = racePOJO.getPoolsPOJO().getPoolPOJOs();
		for (PoolPOJO poolPOJO : poolPOJOs) {
			Pool pool = savePool(race, poolPOJO);
			pools.put(pool.getName(), pool);
		}
		// savePayout always creates new rows, which is why the race's payouts are cleared above.
		// position counts every payout in the server list, including dropped ones: with three
		// payouts whose second has no pool, the stored two get positions 0 and 2.
		int position = 0;
		List<PayoutPOJO> payoutPOJOs = racePOJO.getPayoutsPOJO().getPayoutPOJOs();
		for (PayoutPOJO payoutPOJO : payoutPOJOs) {
			savePayout(pools, payoutPOJO, position);
			position++;
		}
		
		// The refreshed time is set only after everything has been saved, so a run that returned
		// false earlier keeps the old timestamp.
		race.setRefreshed(new Date());
		DataProvider.getInstance().updateRace(race);
		
		return true;
	}
	
	// save runner from server information and return it
	public Runner saveRunner(Race race, RunnerPOJO runnerPOJO) {
		boolean newObject = false;
		Runner runner = DataProvider.getInstance().getRunnerById(runnerPOJO.getId());
		if (runner == null) {
			runner = new Runner(runnerPOJO.getId());
			newObject = true;
		}
		DataParser.fillRunnerWithPOJO(runner, runnerPOJO);
		runner.setRace(race);
		// The horse, when present with a positive id, is linked before the runner is written, so
		// a screen reading meanwhile never finds a new runner without its horse.
		if (runnerPOJO.getHorsePOJO() != null &&
				runnerPOJO.getHorsePOJO().getId() > 0) {
			runner.setHorse(saveHorse(runnerPOJO.getHorsePOJO()));
		}
		
		if (newObject)
			DataProvider.getInstance().createRunner(runner);
		else
			DataProvider.getInstance().updateRunner(runner);
		return runner;
	}

	// save horse from server information and return it
	public Horse saveHorse(HorsePOJO horsePOJO) {
		boolean newObject = false;
		Horse horse = DataProvider.getInstance().getHorseById(horsePOJO.getId());
		if (horse == null) {
			horse = new Horse(horsePOJO.getId());
			newObject = true;
		}
		DataParser.fillHorseWithPOJO(horse, horsePOJO);
		
		if (newObject)
			DataProvider.getInstance().createHorse(horse);
		else
			DataProvider.getInstance().updateHorse(horse);
		return horse;
	}

	// save pool from server information and return it
	public Pool savePool(Race race, PoolPOJO poolPOJO) {
		boolean newObject = false;
		// Pools are matched by their race and name rather than by a server id.
		Pool pool = DataProvider.getInstance().getPoolByRaceAndName(race, poolPOJO.getName());
		if (pool == null) {
			pool = new Pool();
			newObject = true;
		}
		DataParser.fillPoolWithPOJO(pool, poolPOJO);
		pool.setRace(race);
		pool.setSortorder(BetTypes.getInstance().getPoolSortOrder(pool.getName()));
		
		if (newObject)
			DataProvider.getInstance().createPool(pool);
		else
			DataProvider.getInstance().updatePool(pool);
		return pool;
	}

	// save payout from server information and return it
	public Payout savePayout(Map<String, Pool> pools, PayoutPOJO payoutPOJO, int position) {
		Payout payout = new Payout();
		DataParser.fillPayoutWithPOJO(payout, payoutPOJO);
		payout.setPosition(position);
		
		// set correct pool type
		if (pools.get(payoutPOJO.getPool()) != null) {
			// A pool with exactly the payout's name takes it. Only when none exists are the four
			// name fallbacks tried; for example, a "Couple Ordre" payout goes to the EXA pool.
			payout.setPool(pools.get(payoutPOJO.getPool()));
		} else {
			// if the pool does not exist, store the payout on an equivalent pool
			if (payoutPOJO.getPool().equals("Couple Ordre"))
				payout.setPool(pools.get("EXA"));
			if (payoutPOJO.getPool().equals("Trio Ordre"))
				payout.setPool(pools.get("TRI"));
			if (payoutPOJO.getPool().equals("Couple Gagnant"))
				payout.setPool(pools.get("QNL"));
			if (payoutPOJO.getPool().equals("Couple Place"))
				payout.setPool(pools.get("OMN"));
		}
		
		// save payout
		if (payout.getPool() != null) {
			// A payout whose pool could not be found, directly or through a fallback, is not
			// stored, and null is returned.
			DataProvider.getInstance().createPayout(payout);
			return payout;
		} else {
			return null;
		}
	}
	
}
