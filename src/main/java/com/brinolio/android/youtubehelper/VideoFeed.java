/*
 * Typed feed whose items the JSON parser fills in as Video entries.
 */
package com.brinolio.android.youtubehelper;

public class VideoFeed extends Feed<Video> {
}
