/*
 * Lists radio stations by name; a tap plays that station's stream with the platform MediaPlayer,
 * stopping the one playing, and tells the listeners once playback has started.
 */
package com.brinolio.android.radiohelper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Station names fill the rows; a tap at position p plays urls.get(p) under names[p], so urls needs
 * at least as many entries as names.
 */
public class RadioVitamio extends ListView {
	private final ArrayList<IEventListener> listeners = new ArrayList<IEventListener>();
	/**
	 * Only the latest player is held; each play replaces it.
	 */
	private MediaPlayer player;

	public RadioVitamio(Context context, final ArrayList<String> urls, final String[] names) {
		super(context);
		setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				play(urls.get(position), names[position]);
			}
		});
	}

	public void addEventListener(IEventListener listener) {
		listeners.add(listener);
	}

	private void play(String url, final String name) {
		// Releasing the old player first stops its stream, so two stations never sound at once; it
		// then ends in the END state.
		if (player != null) {
			player.release();
		}
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Playback starts and listeners are told only once preparation finishes, with the station
		// name captured from this call.
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				for (IEventListener listener : listeners) {
					listener.RadioStarted(name);
				}
			}
		});
		try {
			player.setDataSource(url);
			// prepareAsync returns at once; if setDataSource throws, the error is printed and no
			// listener hears of it.
			player.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
