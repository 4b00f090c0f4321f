/*
 * Plays the path from the "video" extra in a full-screen VideoView with media controls.
 * AppController.fullscreenplaying stays true from onCreate until onDestroy, and while it is true
 * the detail page's full-screen button opens no second player.
 */
package net.daltatia.videoloader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the "video" extra full screen; while it is open no second one is started.
 */
public class VideoFullScreen extends Activity {

	AppController appController = AppController.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videofullscreenview);
		appController.fullscreenplaying = true;

		VideoView videoView = (VideoView) findViewById(R.id.fullscreen_video_view);
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setVideoPath(getIntent().getStringExtra("video"));
		videoView.start();
	}

	@Override
	protected void onDestroy() {
		// The flag is cleared only here, not on pause or stop, so a player that is stopped but not
		// yet destroyed still blocks another one.
		appController.fullscreenplaying = false;
		super.onDestroy();
	}
}
