package com.ixberex.gtbetapp.logic;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class WebServer {

	private static String LOG_TAG = WebServer.class.getSimpleName();

    private static final String BASE_URL = "https://api.racing-service.example/";
    private static final String USERNAME = "YOUR_USERNAME";
    private static final String PASSWORD = "YOUR_PASSWORD";
    
    /**
     * One client, shared by all instances, carries the basic-auth credentials set when it is first
     * created.
     */
    private static AsyncHttpClient client;
    
    private static AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient() {
                /**
                 * Each request runs with an HttpContext of its own that falls back on the client's, so
                 * requests that overlap don't read each other's connection from the shared context.
                 */
                @Override
                protected void sendRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                        HttpUriRequest uriRequest, String contentType,
                        AsyncHttpResponseHandler responseHandler, Context context) {
                    super.sendRequest(httpClient, new BasicHttpContext(httpContext), uriRequest,
                            contentType, responseHandler, context);
                }
            };
            client.setBasicAuth(USERNAME, PASSWORD);
        }
        return client;
    }

    public void get(String action, AsyncHttpResponseHandler responseHandler) {
    	Log.i(LOG_TAG, "get: " + action);
    	try {
    		getClient().get(getAbsoluteUrl(action), responseHandler);
    	} catch (RuntimeException e) {
    		Log.e(LOG_TAG, "get: " + e.getClass().getSimpleName() + " - " + e.getMessage());
    		// The exception is logged and rethrown, so the request is not sent and the response
    		// handler is never called.
    		throw e;
    	}
    }

    public void post(String action, String xml, AsyncHttpResponseHandler responseHandler) {
    	
		// the xml body may carry account credentials, so it is not logged
		Log.i(LOG_TAG, "post: " + action);
        
		try {
			// The XML is sent as a single form parameter named "xml", not as a raw body.
			RequestParams requestParams = new RequestParams("xml", xml);
	        getClient().post(getAbsoluteUrl(action), requestParams, responseHandler);
		} catch (RuntimeException e){
			Log.e(LOG_TAG, "post: " + e.getClass().getSimpleName() + " - " + e.getMessage());
    		throw e;
		}
    	
    }

    /**
     * The system property gtbetapp.server.url, when set, points the app at another server.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return System.getProperty("gtbetapp.server.url", BASE_URL) + relativeUrl;
    }
	
}
