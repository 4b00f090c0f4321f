package net.daltatia.videoloader;

import android.os.Bundle;

/**
 * The detail screen: VideoDetail with its video, description and download button set up.
 */
public class VideoDetailPage extends VideoDetail {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// All setup goes through createDetailPage, which receives the saved state.
		createDetailPage(savedInstanceState);
	}
}
