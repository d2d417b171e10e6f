package com.brinolio.android.youtubehelper;

import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

/**
 * One entry of a JSON-C feed.
 */
public class Item {
	@Key
	public String title;

	@Key
	public DateTime updated;
}
