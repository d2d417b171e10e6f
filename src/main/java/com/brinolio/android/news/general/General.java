package com.brinolio.android.news.general;

/**
 * Values shared by the screens: main sets the browser user agent that the lists send.
 */
public class General {
	public static String UserAgentString = "";
}
