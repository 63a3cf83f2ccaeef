/*
 * Keeps the local list of favorite horses in step with the server for the current login. Every
 * request is a POST to gtfavorites carrying the current credentials plus an optional change
 * fragment. Every successful reply holds the full favorite list: processResponse clears all local
 * favorites and re-saves each horse returned. refreshAsync uses the shared pending-listener map
 * and a 60-second limit held in a static timestamp. addFavorite and removeFavorite skip both and
 * notify only their own listener.
 */
package com.ixberex.gtbetapp.logic;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ixberex.gtbetapp.GTBetApp;
import com.ixberex.gtbetapp.data.DataProvider;
import com.ixberex.gtbetapp.data.entity.Horse;
import com.ixberex.gtbetapp.logic.xmlpojo.favorites.FavoriteHorsePOJO;
import com.ixberex.gtbetapp.logic.xmlpojo.favorites.FavoritesPOJO;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QueryFavorites extends QueryHelper<Object> {

	/**
	 * Time the last favorites list was applied; it is static, so all instances share one rate
	 * limit.
	 */
	private static Date refreshed = null;

	@Override
	protected int refreshInterval(Object queryKey) {
		return 60;
	}

	@Override
	protected boolean isRefreshPossible(Object queryKey) {
		if (refreshed == null) {
			return true;
		}
		else {
			Date now = new Date();
			// Uses >= so exactly 60000 ms after the last refresh is allowed; a refresh at 12:00:00
			// permits the next one from 12:01:00.
			return now.getTime() - refreshed.getTime() >= (refreshInterval(queryKey) * 1000) ;
		}
	}
	
	@Override
	protected String getFunctionCall(Object queryKey) {
		return "gtfavorites";
	}
	
	private String getPostXml(String changesXml) {
		String postFormat = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
							"<Request>" +
							"<account>" +
							"<username>%s</username>" + 
							"<password>%s</password>" + 
							"</account>" +
							"%s" +
							"</Request>";
		// Credentials are read from the current login on each call; changesXml is inserted
		// unescaped, so callers pass either a fragment they built or an empty string.
		return String.format(postFormat, escapeXml(GTBetApp.getApplication().getCurrentLogin().getLoginname()), escapeXml(GTBetApp.getApplication().getCurrentLogin().getPassword()), changesXml); 
		
	}

	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	
	public boolean refreshAsync(final Object queryKey, final IServerListener serverListener) {
		// Without a logged-in user there are no credentials to send, so there is no request and no
		// callback.
		if (GTBetApp.getApplication().getCurrentLogin() == null) {
			return false;
		}
		
		if (isRequestPending(queryKey, serverListener)) {
			return true;
		}
		if (!isRefreshPossible(queryKey)) {
			return false;
		}
		
        // An empty change fragment asks for the current list without modifying it.
        webServer.post(getFunctionCall(queryKey), getPostXml(""), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(final String response) {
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
        
        List<IServerListener> list = new ArrayList<IServerListener>(1);
        list.add(serverListener);
        serverListeners.put(queryKey, list);
        
        return true;
    }

	@Override
	protected boolean processResponse(Object queryKey, String response) {
		Log.d(LOG_TAG, String.valueOf(response));
		if (response == null || response.length() == 0) {
			return false;
		}
		FavoritesPOJO favoritesRootPOJO = DataParser.parseFavorites(response);
		if (favoritesRootPOJO == null) {
			return false;
		}
		
		// The list is rebuilt from scratch: clearFavorites runs before any horse from the response
		// is saved, and each saved horse is flagged as favorite.
		DataProvider.getInstance().clearFavorites();
		
		List<FavoriteHorsePOJO> favoriteHorsePOJOs = favoritesRootPOJO.getFavoriteHorsePOJOs(); 
		for (FavoriteHorsePOJO favoriteHorsePOJO : favoriteHorsePOJOs) {
			saveFavoriteHorse(favoriteHorsePOJO);
		}
		// Updated only after a parsed response, so a failed request does not delay the next
		// refresh.
		refreshed = new Date();
		return true;
		
	}
	
	public Horse saveFavoriteHorse(FavoriteHorsePOJO favoriteHorsePOJO) {
		boolean newObject = false;
		// Upsert by horse id; an unknown horse is created from the favorite entry alone.
		Horse horse = DataProvider.getInstance().getHorseById(favoriteHorsePOJO.getId());
		if (horse == null) {
			horse = new Horse(favoriteHorsePOJO.getId());
			newObject = true;
		}
		DataParser.fillHorseWithFavoriteHorsePOJO(horse, favoriteHorsePOJO);
		horse.setFavorite(true);
		if (newObject) {
			DataProvider.getInstance().createHorse(horse);
		}
		else {
			DataProvider.getInstance().updateHorse(horse);
		}
		return horse;
	}

	public void addFavorite(final Horse horse, final IServerListener serverListener) {
		if (horse == null) {
			return;
		}
		if (GTBetApp.getApplication().getCurrentLogin() == null) {
			return;
		}
		
        // %d inserts the horse id as a number, giving for id 42 the fragment
        // <add><horse>42</horse></add>.
        webServer.post(getFunctionCall(null), getPostXml(String.format("<add><horse>%d</horse></add>", horse.getHorseId())), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(final String response) {
                new AsyncTask<String, Integer, Boolean>() {
                    @Override
                    protected Boolean doInBackground(String... params) {
                        // The reply is the full list, so this also resets the shared refresh
                        // timestamp, and a refreshAsync within the next 60 seconds returns false.
                        return processResponse(null, response);
                    }
                    
                    @Override
                    protected void onPostExecute(Boolean result) {
                    	// The passed horse object is written after the list rebuild, so its stored
                    	// row ends with the flag set here.
                    	if (result) {
                    		horse.setFavorite(true);
                    		DataProvider.getInstance().updateHorse(horse);
                    		serverListener.serverCallSucceeded();
                    	}
                    	else {
                    		serverListener.serverCallFailed();
                    	}
                    }
                    
                }.execute(response);
                
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
           		// Failure goes straight to the caller's listener; the shared listener map is not
           		// involved.
           		serverListener.serverCallFailed();
            }

            
        });
	}

	public void removeFavorite(final Horse horse, final IServerListener serverListener) {
		if (horse == null) {
			return;
		}
		if (GTBetApp.getApplication().getCurrentLogin() == null) {
			return;
		}
		
        // Same flow as addFavorite with a delete fragment; on success the passed horse is stored
        // as not favorite.
        webServer.post(getFunctionCall(null), getPostXml(String.format("<delete><horse>%d</horse></delete>", horse.getHorseId())), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(final String response) {
                new AsyncTask<String, Integer, Boolean>() {
                    @Override
                    protected Boolean doInBackground(String... params) {
                        return processResponse(null, response);
                    }
                    
                    @Override
                    protected void onPostExecute(Boolean result) {
                    	if (result) {
                    		horse.setFavorite(false);
                    		DataProvider.getInstance().updateHorse(horse);
                    		serverListener.serverCallSucceeded();
                    	}
                    	else {
                    		serverListener.serverCallFailed();
                    	}
                    }
                    
                }.execute(response);
                
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
           		serverListener.serverCallFailed();
            }

            
        });
	}
	
}
