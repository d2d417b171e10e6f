package com.brinolio.android.youtubehelper;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.util.Key;

/**
 * Address of the video feed; other query parameters are added with set(name, value).
 */
public class YouTubeUrl extends GenericUrl {
	/**
	 * Root of the feed service. It points at the stand-in server of stubs/server on this machine.
	 */
	public static String ROOT_URL = "http://127.0.0.1:8765/feeds/api/";

	@Key
	private String alt;

	public YouTubeUrl(String encodedUrl) {
		super(encodedUrl);
	}

	public static YouTubeUrl forVideosFeed() {
		return new YouTubeUrl(ROOT_URL + "videos");
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}
}
