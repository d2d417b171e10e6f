/*
 * Drives the Media screen from the dashboard: the radio page plays one station and then switches
 * to a second, the video page lists the feed and relays a tapped video to the player activity, and
 * the third page loads its web page. Two further tests call YouTubeClient directly against the
 * server AppTest starts, and run YoutubePlayer on a watch link. Pages fill in the background, so
 * each check waits through AppTest.waitFor.
 */
package com.brinolio.android.news.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.brinolio.android.haber.main.R;
import com.brinolio.android.htmlparser.Item;
import com.brinolio.android.radiohelper.RadioVitamio;
import com.brinolio.android.youtubehelper.VideoFeed;
import com.brinolio.android.youtubehelper.YouTubeClient;
import com.brinolio.android.youtubehelper.YouTubeUrl;
import com.keyes.youtube.OpenYouTubePlayerActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs 8 and 9: the radio, video and web pages of Media, and the video relay. */
public class MediaTest extends AppTest {

	/**
	 * The player field is private, so it is read by reflection to inspect the shadow's state.
	 */
	static MediaPlayer playing(RadioVitamio radio) throws Exception {
		Field f = RadioVitamio.class.getDeclaredField("player");
		f.setAccessible(true);
		return (MediaPlayer) f.get(radio);
	}

	@Test
	public void mediaPagesPlayRadioListVideosAndLoadWebPage() throws Exception {
		MainFragmentActivity media = open(startedApp(), R.id.btnMedia, MainFragmentActivity.class);
		assertEquals(3, media.mViewPager.getAdapter().getCount());
		assertEquals(0, media.mViewPager.getCurrentItem());

		// The host plays what its media framework knows: both streams are made known to it.
		for (String stream : new String[] {"/radyo/bir.mp3", "/radyo/iki.mp3"}) {
			// ShadowMediaPlayer plays only sources it knows; MediaInfo(60000, 0) gives a 60-second
			// duration and no preparation delay, so onPrepared fires as the looper idles.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SERVER + stream), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		// support-v4 wraps the radioview layout, which holds the station list.
		RadioVitamio radio = (RadioVitamio) ((ViewGroup) ((ViewGroup) page(media, 0)).getChildAt(0)).getChildAt(0);
		assertEquals(2, radio.getAdapter().getCount());
		assertEquals("Radyo İki", radio.getAdapter().getItem(1));
		// Waiting for the trackView entry ensures the prepared callback has run and the listeners
		// were told.
		radio.performItemClick(null, 0, 0);
		waitFor(() -> StartTest.logged("trackView SporHaber - Radyo Bir"));
		MediaPlayer first = playing(radio);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
		assertEquals(DataSource.toDataSource(SERVER + "/radyo/bir.mp3"), shadowOf(first).getDataSource());

		// Another station stops the one playing.
		radio.performItemClick(null, 1, 1);
		waitFor(() -> StartTest.logged("trackView SporHaber - Radyo İki"));
		// The first player was released when the second station was tapped.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(DataSource.toDataSource(SERVER + "/radyo/iki.mp3"), shadowOf(playing(radio)).getDataSource());

		// The video page is made by the pager and filled in the background, so the wait covers
		// both steps.
		waitFor(() -> page(media, 1) != null && ((ListView) page(media, 1).findViewById(R.id.lv)).getCount() == 3);
		ListView videos = (ListView) page(media, 1).findViewById(R.id.lv);
		View row = videos.getAdapter().getView(0, null, videos);
		assertEquals("Galatasaray 3-1 maç özeti", NewsTest.text(row, R.id.txtTitle));
		// The description is cut to 100 characters.
		assertEquals(100, NewsTest.text(row, R.id.bottomtext).length());
		assertEquals("2026/12/17", NewsTest.text(row, R.id.txtDate));
		videos.performItemClick(null, 0, 0);
		Intent player = shadowOf(media).getNextStartedActivity();
		assertEquals(OpenYouTubePlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("ytv://gs1a2b3c", player.getDataString());

		// An entry with no link is ignored on tap.
		Youtube youtube = (Youtube) fragment(media, 1);
		// An Item with no link, inserted first, makes the tap start nothing.
		youtube.itemList.add(0, new Item());
		videos.performItemClick(null, 0, 0);
		assertNull(shadowOf(media).getNextStartedActivity());

		// The third page is built only when the pager reaches it.
		media.mViewPager.setCurrentItem(2);
		waitFor(() -> page(media, 2) != null
				&& shadowOf((WebView) page(media, 2).findViewById(R.id.webViewArticle)).getLastLoadedUrl() != null);
		assertEquals(SERVER + "/taraftar.html",
				shadowOf((WebView) page(media, 2).findViewById(R.id.webViewArticle)).getLastLoadedUrl());
	}

	@Test
	public void videoFeedAnswersTheQueryUpToMaxResults() throws Exception {
		YouTubeUrl url = YouTubeUrl.forVideosFeed();
		url.setAlt("jsonc");
		url.set("q", "GALATASARAY");
		// With alt=jsonc, the query and max-results of 2, the server answers with two items.
		url.set("max-results", 2);
		VideoFeed feed = new YouTubeClient().executeGetVideoFeed(url);
		assertEquals(2, feed.items.size());
		assertEquals("Antrenman görüntüleri", feed.items.get(1).title);
		assertEquals("[galatasaray, antrenman]", feed.items.get(1).tags.toString());
		assertEquals(SERVER + "/watch?v=gs4d5e6f", feed.items.get(1).player.defaultUrl);

		// A query with no matches has no items key, so the feed keeps its empty default list.
		url.set("q", "basketbol");
		assertEquals(0, new YouTubeClient().executeGetVideoFeed(url).items.size());
	}

	@Test
	public void youtubePlayerRelaysTheUrlsVideoId() {
		// Only the v parameter is taken; feature=share is ignored.
		Intent watch = new Intent(context(), YoutubePlayer.class).putExtra("URL", "http://m.example.com/watch?v=abc123&feature=share");
		YoutubePlayer relay = Robolectric.buildActivity(YoutubePlayer.class, watch).setup().get();
		Intent player = shadowOf(relay).getNextStartedActivity();
		assertEquals(OpenYouTubePlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("ytv://abc123", player.getDataString());
	}
}
