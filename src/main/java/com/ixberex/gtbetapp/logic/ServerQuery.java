/*
 * Gives the app one shared entry point for talking to the betting server. Cached data kinds
 * (meetings, races, race details, horses, next races, account info, race-for-bet, favorites) are
 * refreshed through one query helper per kind. Each refresh is keyed by the object it concerns and
 * has a matching remove call that takes the same key and listener. One-off requests (checking or
 * placing a bet, version check, stream link, next race for a pool) build an XML body or query
 * string and send it through the shared WebServer. Each reports back through a
 * ServerResponseHandler, and most parse the reply in an AsyncTask. Methods that need a login
 * return false without sending anything when no login is current.
 */
package com.ixberex.gtbetapp.logic;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixberex.gtbetapp.GTBetApp;
import com.ixberex.gtbetapp.data.BetResponse;
import com.ixberex.gtbetapp.data.BetTypes;
import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.entity.Horse;
import com.ixberex.gtbetapp.data.entity.Login;
import com.ixberex.gtbetapp.data.entity.Meeting;
import com.ixberex.gtbetapp.data.entity.Pool;
import com.ixberex.gtbetapp.data.entity.Race;
import com.ixberex.gtbetapp.data.entity.Wager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Date;
import java.util.List;

public class ServerQuery {
	
	/**
	 * Created lazily by getInstance, so every caller shares the same WebServer and query helpers.
	 */
	private static ServerQuery instance = null;

	private WebServer webServer;
	
	private QueryMeetings queryMeetings;
    private QueryRaces queryRaces;
    private QueryRaceDetails queryRaceDetails;
	private QueryHorse queryHorse;
    private QueryNextRaces queryNextRaces;
    private QueryAccountInfo queryAccountInfo;
    private QueryRaceForBet queryRaceForBet;
    private QueryFavorites queryFavorites;

	//singleton pattern
	public static ServerQuery getInstance()
	{
		// The first call creates the instance, and later calls return that same object.
		if (instance == null) {
			instance = new ServerQuery();
		}
		
		return instance;
	}
	
	/**
	 * Builds the WebServer and one query helper per data kind; callers are expected to go through
	 * getInstance so these are created once.
	 */
	protected ServerQuery() 
	{
		 webServer = new WebServer();
		 queryMeetings = new QueryMeetings();
		 queryRaces = new QueryRaces();
		 queryRaceDetails = new QueryRaceDetails();
		 queryHorse = new QueryHorse();
	     queryNextRaces = new QueryNextRaces();
	     queryAccountInfo = new QueryAccountInfo();
	     queryRaceForBet = new QueryRaceForBet();
	     queryFavorites = new QueryFavorites();
	}

    public boolean refreshMeetingsAsync(Date date, IServerListener listener)
    {
    	return queryMeetings.refreshAsync(date, listener);
    }

    public void removeMeetingsListener(Date date, IServerListener listener)
    {
    	queryMeetings.removeServerListener(date, listener);
    }
	 
	 //queries the races for the meeting
     public boolean refreshRacesAsync(Meeting meeting, IServerListener listener)
     {
    	 return queryRaces.refreshAsync(meeting, listener);
     }
	
	 public void removeRacesListener(Meeting meeting, IServerListener listener)
	 {
		queryRaces.removeServerListener(meeting, listener);
	 }

    //query race details
    public boolean refreshRaceDetailsAsync(Race race, IServerListener listener)
    {
    	return queryRaceDetails.refreshAsync(race, listener);
    }

    public void removeRaceDetailsListener(Race race, IServerListener listener)
    {
    	queryRaceDetails.removeServerListener(race, listener);
    }

	//query horse details
    public boolean refreshHorseAsync(Horse horse, IServerListener listener)
    {
    	return queryHorse.refreshAsync(horse, listener);
    }

    public void removeHorseListener(Horse horse, IServerListener listener)
    {
    	queryHorse.removeServerListener(horse, listener);
    }
    
  	//next races
    public boolean refreshNextRacesAsync(IServerListener listener)
    {
    	// Next races have no natural key, so this ServerQuery serves as the key, matching the one
    	// removeNextRacesListener passes.
    	return queryNextRaces.refreshAsync(this, listener);
    }

    public void removeNextRacesListener(IServerListener listener)
    {
        queryNextRaces.removeServerListener(this, listener);
    }
  	
  	//query account details
    public boolean refreshAccountInfoAsync(Login login, IServerListener listener)
    {
    	return queryAccountInfo.refreshAsync(login, listener);
    }

    public void removeAccountInfoListener(Login login, IServerListener listener)
    {
    	queryAccountInfo.removeServerListener(login, listener);
    }
    
	//query race details for a bet
    public boolean refreshRaceForBetAsync(Race race, IServerListener listener)
    {
    	return queryRaceForBet.refreshAsync(race, listener);
    }

    public void removeRaceForBetListener(Race race, IServerListener listener)
    {
    	queryRaceForBet.removeServerListener(race, listener);
    }
    
    //query favorites list
    public boolean refreshFavoritesAsync(IServerListener listener)
    {
    	// The favorites list is keyed by this ServerQuery, the same key removeFavoritesListener
    	// uses.
    	return queryFavorites.refreshAsync(this, listener);
    }

    public void removeFavoritesListener(IServerListener listener)
    {
    	queryFavorites.removeServerListener(this, listener);
    }

    //add a horse to favorites list
    public void addFavorite(Horse horse, IServerListener listener)
    {
    	queryFavorites.addFavorite(horse, listener);
    }
    
    //remove a horse from favorites list
    public void removeFavorite(Horse horse, IServerListener listener)
    {
    	queryFavorites.removeFavorite(horse, listener);
    }
    
    //check a bet, no login needed
    public void checkBetForRace(Race race, Pool currentPool, int stakeAmount, List<String> legs, boolean isBoxed, 
    		final ServerResponseHandler<BetResponse> serverResponseHandler) {
		
    	// Looks up the meeting in DataProvider by the race's meeting id to read its currency; if
    	// the lookup returns null, meeting.getCurrency() below throws a NullPointerException.
    	Meeting meeting = DataProvider.getInstance().getMeetingById(race.getMeeting().getMeetingId());
    	
		final String xmlFormat = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
				"<Request>" +
				"<bet>" +
				"<raceid>%d</raceid>" + 	//raceId
				"<stakeamount>%d</stakeamount>" +		//amount of each stake
				"<type>%s</type>" + 		//bet type
				"<currency>%s</currency>" +  //currency
				"<boxed>%s</boxed>" +			//1: wager is boxed wager
				"%s" + 		//xml for legs
				"</bet>" +
				"</Request>";
		// raceId and stakeAmount fill %d slots, so getRaceId must return an integral type, and
		// boxed is sent as 1 or 0. Example: race 42, stake 200, pool WIN, not boxed gives
		// <raceid>42</raceid><stakeamount>200</stakeamount><type>WIN</type>...<boxed>0</boxed>,
		// followed by the leg nodes.
		String xml = String.format(xmlFormat, race.getRaceId(), 
				stakeAmount, currentPool.getName(), 
				meeting.getCurrency(), isBoxed? "1": "0", 
						makeLegNodesString(currentPool, legs));
    			
		String url = "checkBet";

		webServer.post(url, xml, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(final String response) {				
				// doInBackground parses off the main thread, and onPostExecute hands the result to
				// the caller's handler on the main thread; the captured response is used rather
				// than the params array.
				new AsyncTask<String, Integer, BetResponse>() {

					@Override
					protected BetResponse doInBackground(String... params) {
						BetResponse betResponse = DataParser.parseCheckBetResponse(response);
						return betResponse;
					}

					@Override
					protected void onPostExecute(BetResponse betResponse) {
						// Unlike betForRace, a null parse result is passed on to onSuccess as is.
						serverResponseHandler.onSuccess(betResponse);					
					}
				}.execute(response);								
			}

			@Override
			public void onFailure(Throwable error, String content) {
				serverResponseHandler.onFailure(error);
			}
		});
	}
    
    //make a bet for a race
    //returns false, if login not valid, otherwise return true for sending data to server
    public boolean betForRace(Race race, Pool pool, int amount, int totalAmountOfAllStakes,
    		List<String> legs, boolean isBoxed, final ServerResponseHandler<Wager> serverResponseHandler) {
    	
    	// Without a current login no request is built and false is returned; true below only means
    	// the request was handed to WebServer, and the outcome arrives through the handler.
    	if(GTBetApp.getApplication().getCurrentLogin() == null)
			return false;
    	
    	// Uses the same meeting lookup as checkBetForRace to read the currency.
    	Meeting meeting = DataProvider.getInstance().getMeetingById(race.getMeeting().getMeetingId());
    	
    	final String xmlFormat = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
    			"<Request>" +
    			"<account>" +
    			"<username>%s</username>" +  //username
    			"<password>%s</password>" + //password 
    			"<devicetype>%s</devicetype>" + 	//device type
    			"<deviceid>%s</deviceid>" +		// device id
    			"</account>" +
    			"<bet>" +
    			"<raceid>%d</raceid>" + 	//raceId
    			"<stakeamount>%d</stakeamount>" +		//amount of each stake
    			"<totalamount>%d</totalamount>" +		//total amount of all stakes
    			"<type>%s</type>" + 		//bet type
    			"<currency>%s</currency>" +  //currency
    			"<boxed>%s</boxed>" +			//1: wager is boxed wager
    			"%s" + 		//xml for legs
    			"</bet>" +
    			"</Request>";   	
    	
		// The login name and password travel in the request body of every bet, escaped for XML.
		String xml = String.format(xmlFormat, TextUtils.htmlEncode(GTBetApp.getApplication().getCurrentLogin().getLoginname()), TextUtils.htmlEncode(GTBetApp.getApplication().getCurrentLogin().getPassword()),
				Utility.getDeviceType(), Utility.getDeviceId(), race.getRaceId(), 
				amount, totalAmountOfAllStakes, pool.getName(), meeting.getCurrency(), isBoxed? "1": "0",
						makeLegNodesString(pool, legs));
		
		String url = "gtbet";

		webServer.post(url, xml, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(final String response) {			
				new AsyncTask<String, Integer, Wager>() {

					@Override
					protected Wager doInBackground(String... params) {
						// Besides the response, the parser is given the race, pool, amounts, legs
						// and boxed flag that were sent.
						Wager wager = DataParser.parseBetResponse(response, race, pool, amount, totalAmountOfAllStakes, legs, isBoxed);
						return wager;
					}

					@Override
					protected void onPostExecute(Wager wager) {
						// A null wager is turned into a failure, so onSuccess never receives null
						// here.
						if(wager == null) {
							serverResponseHandler.onFailure(new Throwable("Response wager is null!"));
						} else {							
							serverResponseHandler.onSuccess(wager);
						}
					}
				}.execute(response);				
			}

			@Override
			public void onFailure(Throwable error, String content) {
				serverResponseHandler.onFailure(error);
			}
		});
		
		return true;
    }
    
    //make legs of a bet into xml
    private String makeLegNodesString(Pool pool, List<String> betLegs) {
    	String strLegNodes = "";
    	// BetTypes may return null for a pool without named legs, and that case falls back to
    	// positional numbering.
    	List<String> lstPoolLegs = BetTypes.getInstance().getPoolLegs(pool.getName());
    	if(lstPoolLegs == null) {
    		// Nodes are numbered by position: legs ["3","7"] give <leg1>3</leg1><leg2>7</leg2>.
    		for(int i = 0; i < betLegs.size(); i++) {
    			String strLegNode = "leg" + (i + 1);
    			strLegNodes += String.format("<%1$s>%2$s</%1$s>", strLegNode, betLegs.get(i));
    		}
    	} else {
    		int i = 0;
    		for(String strLegName: lstPoolLegs) {
    			// Each named leg becomes a node named after it with K lowered, so a leg name "K1"
    			// gives <legk1>...</legk1>. betLegs is read in the same order and must hold at
    			// least as many entries as the pool has legs, or get throws
    			// IndexOutOfBoundsException; extra bet legs are ignored.
    			String strLegNode = "leg" + strLegName.replace("K", "k") ;
                strLegNodes += String.format("<%1$s>%2$s</%1$s>", strLegNode, betLegs.get(i++));      			
    		}
    	}
    	
    	return strLegNodes;
    }
    
    //gtmobilecheck
    public void checkVersion(String androidVersion, final ServerResponseHandler<String> serverResponseHandler) {
  
    	// The version is appended to the query string as given, without URL encoding.
    	String url = "gtmobilecheck?version=" + androidVersion;
    	webServer.get(url, new AsyncHttpResponseHandler() {
    		@Override
    		public void onSuccess(final String response) {
    			// Unlike the POST requests here, the reply is parsed directly in the response
    			// callback rather than in an AsyncTask.
    			String status = DataParser.parseMobileCheck(response);
    			serverResponseHandler.onSuccess(status);
    		}
    		
    		@Override
    		public void onFailure(Throwable error, String content) {
    			serverResponseHandler.onFailure(error);
    		}    		
    	});
    }
    
    //requests streaming link for race
    public boolean queryStreamURL(Race race, final ServerResponseHandler<String> serverResponseHandler) {
		
		// The account id comes from the current login, so without one nothing is sent and false is
		// returned.
		if(GTBetApp.getApplication().getCurrentLogin() == null) {
			return false;
		}
		
		final String xmlFormat = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
				"<request>" +
				"<stream>" +
				"<raceid>%s</raceid>" +  //raceId
				"<customerid>%s</customerid>" + //customerId (accountId)
				"<platform>%s</platform>"+ //platform
				"</stream>" +
				"</request>";
		
		// raceid uses %s here, so the race id is written in its string form whatever its type; the
		// platform is sent as a fixed string.
		String xml = String.format(xmlFormat, race.getRaceId(), 
				                             GTBetApp.getApplication().getCurrentLogin().getAccountId(),
											 "android2.3");
		
		String url = "gtstream";
		
		webServer.post(url, xml, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(final String response) {
				new AsyncTask<String, Integer, String>() {

					@Override
					protected String doInBackground(String... params) {
						String url = DataParser.parseStreamResponse(response);
						return url;
					}

					@Override
					protected void onPostExecute(String url) {
						// A null parsed url is reported as a failure rather than passed to
						// onSuccess.
						if(url == null) {
							serverResponseHandler.onFailure(new Throwable("Response url is null!"));
						} else {
							serverResponseHandler.onSuccess(url);
						}
					}
				}.execute(response);				
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				serverResponseHandler.onFailure(error);
			}
		});
		
		return true;
	}
    
    //requests next race for specified pool 
    public boolean queryNextPools(String poolName, final ServerResponseHandler<Race> serverResponseHandler) {
		
		final String xmlFormat = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"+
				"<request>"+
				"<pools>"+
				"<pool>"+
				"<name>%s</name>"+ 
				"</pool>"+
		        "</pools>"+
				"</request>";
		
		// poolName is inserted into the XML as given.
		String xml = String.format(xmlFormat, poolName);
		
		String url = "nextpools";
		
		webServer.post(url, xml, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(final String response) {
				new AsyncTask<String, Integer, Race>() {

					@Override
					protected Race doInBackground(String... params) {
						Race race = DataParser.parseNextPoolsResponse(response);
						return race;
					}

					@Override
					protected void onPostExecute(Race race) {
						// A null parsed race is reported as a failure.
						if(race == null) {
							serverResponseHandler.onFailure(new Throwable("Response is null!"));
						} else {
							serverResponseHandler.onSuccess(race);
						}
					}
				}.execute(response);	
				
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				serverResponseHandler.onFailure(error);
			}
		});
		
		// Always returns true, since this request has no login check.
		return true;
	}
}
