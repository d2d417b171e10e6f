package com.brinolio.android.radiohelper;

/**
 * Told by RadioVitamio when a station has started playing.
 */
public interface IEventListener {
	void RadioStarted(String radio);
}
