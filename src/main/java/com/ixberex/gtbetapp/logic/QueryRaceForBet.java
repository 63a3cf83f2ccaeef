/*
 * Refreshes every race that a bet on one race depends on: the race itself and each race named in
 * its pick pools, each fetched through a shared QueryRaceDetails. refreshAsync starts those
 * fetches, each with its own RaceQueryListener, and then registers the caller's listener. Each
 * finished fetch removes its race from queriedRaces, and when the list is empty the caller is told
 * once whether all fetches succeeded. The three fields hold this in-flight state, so refreshAsync
 * resets them on each new request.
 */
package com.ixberex.gtbetapp.logic;

import com.ixberex.gtbetapp.data.BetTypes;
import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.entity.Pool;
import com.ixberex.gtbetapp.data.entity.Race;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class QueryRaceForBet extends QueryHelper<Race> {
	private Race queriedRaceKey = null;
	private List<Race> queriedRaces = new ArrayList<Race>();
	/**
	 * Any single failure clears this, and only refreshAsync sets it back.
	 */
	private boolean allQueriesSucceeded = true;
	
	@Override
	protected int refreshInterval(Race queryKey) {
		// not used: refreshAsync queries the races through QueryRaceDetails
		return 0;
	}

	@Override
	protected String getFunctionCall(Race queryKey) {
		return "";
	}
	
	@Override
	protected boolean processResponse(Race queryKey, String response) {
		// not used: the responses are processed by QueryRaceDetails
		return false;
	}
	
	/**
	 * Ties a QueryRaceDetails callback back to the race it was started for, so processCall removes
	 * the right entry.
	 */
	private class RaceQueryListener implements IServerListener {
		private Race race;
		
		public RaceQueryListener(Race race) {
			this.race = race;
		}
		
		public Race getRace() {
			return race;
		}
		
		@Override
		public void serverCallSucceeded() {
			callSucceeded(getRace());
		}

		@Override
		public void serverCallFailed() {
			callFailed(getRace());
		}
	}
	
	@Override
	public boolean refreshAsync(Race queryKey, IServerListener serverListener) {
		if (isRequestPending(queryKey, serverListener)) return true;
		
		queriedRaceKey = queryKey;
		queriedRaces.clear();
		allQueriesSucceeded = true;
		
		// A race for which refreshAsync returns false is not added, so it is not waited for.
		QueryRaceDetails queryRaceDetails = new QueryRaceDetails();
		if (queryRaceDetails.refreshAsync(queryKey, new RaceQueryListener(queryKey))) 
			queriedRaces.add(queryKey);
		
		Set<Race> pickraceset = getPickRaceSet(queryKey);
		for (Race race : pickraceset) {
			if (queryRaceDetails.refreshAsync(race, new RaceQueryListener(race)))
				queriedRaces.add(race);
		}
		
		// If no fetch was started, the caller's listener is not registered and false is returned.
		if (queriedRaces.size() == 0) return false;
		
		ArrayList<IServerListener> list = new ArrayList<IServerListener>(1);
		list.add(serverListener);
		serverListeners.put(queryKey, list);
		
		return true;
	}

	private void callSucceeded(Race queryKey) {
		processCall(queryKey);
	}

	private void callFailed(Race queryKey) {
		allQueriesSucceeded = false;
		processCall(queryKey);
	}

	// notify the listeners once all race queries have finished
	private void processCall(Race queryKey) {
		// The combined result goes out under queriedRaceKey, the key the caller's listener was
		// stored under, not under the race that just finished.
		queriedRaces.remove(queryKey);
		if (queriedRaces.size() == 0) {
			processServerListeners(queriedRaceKey, allQueriesSucceeded);
		}
	}
	
	// return all races belonging to the pick pools of the given race
	private Set<Race> getPickRaceSet(Race queryKey) {
		// The LinkedHashSet keeps pool order and drops a race shared by several pick pools, as
		// Race equality decides.
		Set<Race> pickRaceSet = new LinkedHashSet<Race>();
		
		for (Pool pool : DataProvider.getInstance().getPoolsForRace(queryKey)) {
			if (BetTypes.getInstance().poolIsPick(pool.getName())) {
							List<Integer> pickRaceSetForPool = Utility.getPickRaceSetFromPool(pool);
							for (Integer pickRaceId : pickRaceSetForPool) {
								Race pickRace = DataProvider.getInstance().getRaceById(pickRaceId);
								if (pickRace == null) {
									// race does not exist in the database - create it with its id
									// only, so it can still be queried on the server
									pickRace = new Race(pickRaceId);
								}
								pickRaceSet.add(pickRace);
							} 
			}
		}
		
		return pickRaceSet;
	}
	
}
