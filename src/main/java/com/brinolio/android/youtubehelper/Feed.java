package com.brinolio.android.youtubehelper;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

/**
 * The "data" object of a JSON-C feed; a feed with no results has no items key.
 */
public class Feed<T extends Item> {
	@Key
	public List<T> items = new ArrayList<T>();
}
