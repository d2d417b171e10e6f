package com.brinolio.android.youtubehelper;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

public class Video extends Item {
	@Key
	public String description;

	@Key
	public List<String> tags = new ArrayList<String>();

	@Key
	public Player player;

	@Key
	public Thumbnail thumbnail;

	public static class Player {
		/** The watch link, with the video id in its "v" parameter. */
		@Key("default")
		public String defaultUrl;
	}

	public static class Thumbnail {
		@Key("sqDefault")
		public String thumbnail_sq;
	}
}
