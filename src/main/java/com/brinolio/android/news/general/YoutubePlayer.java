package com.brinolio.android.news.general;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brinolio.android.advertisement.AdvertisementActivity;
import com.brinolio.android.haber.main.R;
import com.keyes.youtube.OpenYouTubePlayerActivity;

/**
 * Used only as a relay: opens the video taken from the "URL" extra in the external player.
 */
public class YoutubePlayer extends AdvertisementActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.viewpager);
		
		String url = getIntent().getStringExtra("URL");
		String videoId = Uri.parse( url).getQueryParameter("v");
		Intent intent = new Intent(null, Uri.parse(
			    "ytv://" + videoId), this, OpenYouTubePlayerActivity.class);
			startActivity(intent);
		
	}
	
	

}
