/*
 * Fetches the built feed URL through Utility.Fetch, moves a Gson-backed parser to the "data" key
 * and binds that object to a VideoFeed, closing the stream as it parses.
 */
package com.brinolio.android.youtubehelper;

import com.brinolio.android.helper.Utility;
import com.google.api.client.json.JsonParser;
import com.google.api.client.json.gson.GsonFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Reads JSON-C feeds: the answer wraps the feed in a "data" object.
 */
public class YouTubeClient {

	public VideoFeed executeGetVideoFeed(YouTubeUrl url) throws IOException {
		InputStream is = Utility.Fetch(url.build(), 10000);
		JsonParser parser = GsonFactory.getDefaultInstance().createJsonParser(is, Charset.forName("UTF-8"));
		// Without this skip the outer object would be bound, and since it has no items key the
		// feed would come back with its empty default list.
		parser.skipToKey("data");
		return parser.parseAndClose(VideoFeed.class);
	}
}
