/*
 * Stand-in for the OpenYouTubePlayer library's player activity (not on Maven Central; the real one
 * asks YouTube's servers for the stream). It reads the video id from its ytv://<id> data and shows
 * it; it plays nothing.
 */
package com.keyes.youtube;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

public class OpenYouTubePlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri data = getIntent().getData();
		TextView tv = new TextView(this);
		tv.setText("Video: " + (data == null ? "" : data.getHost()));
		setContentView(tv);
	}
}
