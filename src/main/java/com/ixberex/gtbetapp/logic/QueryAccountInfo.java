/*
 * Fetches account details and recent wagers for a login and stores them locally. refreshAsync
 * replaces the base GET with a POST whose XML body carries the credentials, the device data and
 * the wager count. The pending-listener map in QueryHelper still merges calls made for the same
 * login. On success, processResponse parses the reply off the UI thread. It upserts the login,
 * then each wager's meeting, race and wager, and stamps the login's refresh time before listeners
 * learn the outcome.
 */
package com.ixberex.gtbetapp.logic;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.entity.Login;
import com.ixberex.gtbetapp.data.entity.Meeting;
import com.ixberex.gtbetapp.data.entity.Race;
import com.ixberex.gtbetapp.data.entity.Wager;
import com.ixberex.gtbetapp.logic.xmlpojo.accountinfo.AccountPOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.accountinfo.WagerPOJO;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QueryAccountInfo extends QueryHelper<Login> {

	/**
	 * Number of most recent wagers requested, sent as the wagers element of the request.
	 */
	private static final int WAGERCOUNT = 25;

	@Override
	protected int refreshInterval(Login queryKey) {
		// Sixty seconds; the base isRefreshPossible only consults this if the Login key is an
		// IRefreshable.
		return 60;
	}
	
	@Override
	protected String getFunctionCall(Login queryKey) {
		return "gtaccountinfo";
	}
	
	private String getPostXml(Login login) {
		String postFormat = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
							"<Request>" +
							"<account>" +
							"<username>%s</username>" + 
							"<password>%s</password>" + 
							"<devicetype>%s</devicetype>" +
							"<deviceid>%s</deviceid>" +
							"</account>" +
							"<wagers>%d</wagers>" +
							"</Request>";
		// Each text value is HTML-escaped so characters such as < or & in a password cannot break
		// the XML; a null value stays null and String.format prints it as the word null.
		return String.format(postFormat, escapeXml(login.getLoginname()), escapeXml(login.getPassword()), escapeXml(Utility.getDeviceType()), escapeXml(Utility.getDeviceId()), WAGERCOUNT); 
		
	}

	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	
	public boolean refreshAsync(final Login queryKey, final IServerListener serverListener) {
		// A request already in flight for this login just gains the listener; returning true tells
		// the caller a callback will follow.
		if (isRequestPending(queryKey, serverListener)) {
			return true;
		}
		// Too soon since the last refresh: nothing is sent and no callback follows.
		if (!isRefreshPossible(queryKey)) {
			return false;
		}
		
        webServer.post(getFunctionCall(queryKey), getPostXml(queryKey), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(final String response) {
                // Parsing and database writes run in doInBackground; listeners are notified from
                // onPostExecute.
                new AsyncTask<String, Integer, Boolean>() {
                    @Override
                    protected Boolean doInBackground(String... params) {
                        return processResponse(queryKey, response);
                    }
                    
                    @Override
                    protected void onPostExecute(Boolean result) {
                    	processServerListeners(queryKey, result);
                    }
                    
                }.execute(response);
                
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
            	processServerListeners(queryKey, false);
            }

            
        });
        
        // Putting the key in the map after issuing the post marks the request pending;
        // processServerListeners removes the entry when the outcome arrives.
        List<IServerListener> list = new ArrayList<IServerListener>(1);
        list.add(serverListener);
        serverListeners.put(queryKey, list);
        
        return true;
    }

	@Override
	protected boolean processResponse(Login queryKey, String response) {
		Log.d(LOG_TAG, String.valueOf(response));
		if (response == null || response.length() == 0) {
			return false;
		}
		AccountPOJO accountPOJO = DataParser.parseAccountInfo(response);
		if (accountPOJO == null) {
			return false;
		}
		
		Login login = saveLogin(accountPOJO);
		// The stored login takes its password from the query key so the same credentials are
		// available for the next request.
		login.setPassword(queryKey.getPassword());
		
		for (WagerPOJO wagerPOJO: accountPOJO.getWagersPOJO().getWagerPOJOs()) {
			Meeting meeting = saveMeeting(wagerPOJO);
			// A null meeting means it lacked a country and was not stored, so the race is skipped,
			// but the wager is still saved.
			if (meeting != null) {
				saveRace(meeting, wagerPOJO);
			}
			saveWager(login, wagerPOJO);
		}
		// The refresh time is written only once every wager has been stored.
		login.setRefreshed(new Date());
		DataProvider.getInstance().updateLogin(login);
		return true;
		
	}
	
	public Login saveLogin(AccountPOJO accountPOJO) {
		boolean newObject = false;
		// Upsert: look up by the account id, create when absent, otherwise update after refilling
		// the fields from the POJO.
		Login login = DataProvider.getInstance().getLoginById(accountPOJO.getId());
		if (login == null) {
			login = new Login(accountPOJO.getUsername());
			newObject = true;
		}
		DataParser.fillLoginWithPOJO(login, accountPOJO);
		if (newObject) {
			DataProvider.getInstance().createLogin(login);
		}
		else {
			DataProvider.getInstance().updateLogin(login);
		}
		return login;
	}

	public Wager saveWager(Login login, WagerPOJO wagerPOJO) {
		boolean newObject = false;
		Wager wager = DataProvider.getInstance().getWagerById(wagerPOJO.getId());
		if (wager == null) {
			wager = new Wager(wagerPOJO.getId());
			newObject = true;
		}
		DataParser.fillWagerWithPOJO(wager, wagerPOJO);
		// Each wager is linked to the login it was fetched for.
		wager.setLogin(login);
		if (newObject) {
			DataProvider.getInstance().createWager(wager);
		}
		else {
			DataProvider.getInstance().updateWager(wager);
		}
		return wager;
	}

	public Meeting saveMeeting(WagerPOJO wagerPOJO) {
		boolean newObject = false;
		Meeting meeting = DataProvider.getInstance().getMeetingById(wagerPOJO.getWagerRacePOJO().getMeeting_id());
		if (meeting == null) {
			meeting = new Meeting(wagerPOJO.getWagerRacePOJO().getMeeting_id());
			newObject = true;
		}
		DataParser.fillMeetingWithWagerPOJO(meeting, wagerPOJO);
		if (meeting.getCountry() == null) { // we are missing this data
			if (!newObject) { // object has been stored before, so we have to delete it now
				DataProvider.getInstance().deleteMeeting(meeting);
			}
			return null;  // that's it, no meeting means some essential data is missing
		}
		if (newObject) {
			DataProvider.getInstance().createMeeting(meeting);
		}
		else {
			DataProvider.getInstance().updateMeeting(meeting);
		}
		return meeting;
	}

	public Race saveRace(Meeting meeting, WagerPOJO wagerPOJO) {
		boolean newObject = false;
		Race race = DataProvider.getInstance().getRaceById(wagerPOJO.getWagerRacePOJO().getId());
		if (race == null) {
			race = new Race (wagerPOJO.getWagerRacePOJO().getId());
			newObject = true;
		} 
		DataParser.fillRaceWithWagerPOJO(race, wagerPOJO);
		// The race is linked to the meeting returned by saveMeeting, which processResponse only
		// passes when it is non-null.
		race.setMeeting(meeting);
		if (newObject) {
			DataProvider.getInstance().createRace(race);
		}
		else {
			DataProvider.getInstance().updateRace(race);
		}
		return race;
	}

}
