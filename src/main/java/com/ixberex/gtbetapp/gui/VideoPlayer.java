/*
 * A full-screen landscape activity that plays the video URL passed in the EXTRA_URL extra with
 * standard media controls. It reports its start and stop to GTBetApp, and its alert dialog closes
 * the player when dismissed.
 */
package com.ixberex.gtbetapp.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ixberex.gtbetapp.GTBetApp;
import com.ixberex.gtbetapp.R;

public class VideoPlayer extends Activity {
	
	public static final String EXTRA_URL = "VideoPlayer.EXTRA_URL";
	
	private VideoView videoView;
	private String path = "";
	private AlertDialog alert = null;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	    // Sensor landscape lets the device use either landscape orientation.
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		// requestWindowFeature only works before setContentView, so this order must be kept.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	  	View decorView = getWindow().getDecorView();
	  	// Hide the status bar.
		int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);
		
		setContentView(R.layout.video_player);
		
		videoView = (VideoView)findViewById(R.id.surface_view);
        MediaController vidControl = new MediaController(this);
        vidControl.setAnchorView(videoView);
        videoView.setMediaController(vidControl);
        // The intent must carry extras, because getExtras() returns null without them and this
        // line would then throw.
        path = getIntent().getExtras().getString(EXTRA_URL);
        videoView.setVideoURI(Uri.parse(path));        
        videoView.start();
	}
	
	public void alert(String title, String message, String buttonCaption){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title)
		.setMessage(message)
		.setCancelable(false)
		.setPositiveButton(buttonCaption, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Confirming the non-cancelable dialog closes the whole player.
				VideoPlayer.this.finish();
				dialog.cancel();
			}
		});
		alert = builder.create();
		alert.show();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Login expiry is deliberately left empty here, so playback goes on.
		GTBetApp.getApplication().activityStarted(new GTBetApp.LoginListener() {

			@Override
			public void onLoginExpired() {
			}
		});
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Pairs with activityStarted in onStart.
		GTBetApp.getApplication().activityStopped();
	}
}
