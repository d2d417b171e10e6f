/*
 * Shows a list of this week's videos in a fragment. onCreateView turns on the activity spinner
 * and, when arguments are present, builds the list. That starts a background thread which queries
 * a video feed, converts each entry into an Item in itemList, and posts returnRes to the UI
 * thread. returnRes adds the items to the adapter and messages handler, which hides the spinner.
 * Tapping a row takes the "v" query parameter from the item's link, opens the player activity with
 * it, and then records a tracker view.
 */
package com.brinolio.android.news.general;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.brinolio.android.haber.main.R;
import com.brinolio.android.htmlparser.Item;
import com.brinolio.android.news.db.DatabaseProvider;
import com.brinolio.android.youtubehelper.Feed;
import com.brinolio.android.youtubehelper.Video;
import com.brinolio.android.youtubehelper.VideoFeed;
import com.brinolio.android.youtubehelper.YouTubeClient;
import com.brinolio.android.youtubehelper.YouTubeUrl;
import com.google.analytics.tracking.android.EasyTracker;
import com.keyes.youtube.OpenYouTubePlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class Youtube extends SherlockFragment {
	/**
	 * Filled on the background thread by FillItemlist, then read on the UI thread by returnRes and
	 * the click listener. Each generateListView call replaces it with a new list.
	 */
	List<Item> itemList;
	DatabaseProvider dp;
	private Runnable viewArticles;
	ArticleListAdapter articleAdp;
	private Context mContext;
	SherlockFragmentActivity sherlockActivity;
	/**
	 * Its message runs on the thread that created the fragment; returnRes sends it to turn off the
	 * spinner that onCreateView turned on.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			sherlockActivity
					.setSupportProgressBarIndeterminateVisibility(false);
		}
	};

	/**
	 * Runs on the UI thread. An exception while adding one item is printed and the remaining items
	 * are still added. The handler message is sent even when itemList is null, so the spinner is
	 * still turned off.
	 */
	public Runnable returnRes = new Runnable() {
		@Override
		public void run() {
			if (itemList != null) {
				articleAdp.notifyDataSetChanged();
				for (int i = 0; i < itemList.size(); i++)
					try {
						articleAdp.add(itemList.get(i));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
			}
			handler.sendEmptyMessage(0);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// mContext and sherlockActivity must be set before generateListView, which uses both; the
		// background thread's failure path posts through the cached sherlockActivity.
		mContext = inflater.getContext();
		sherlockActivity = getSherlockActivity();
		sherlockActivity
				.setSupportProgressBarIndeterminateVisibility(true);
		dp = new DatabaseProvider(mContext);

		LinearLayout ll = (LinearLayout) inflater.inflate(
				R.layout.articlelist, container, false);

		// Without arguments no list is built and no feed request is made.
		Bundle b = this.getArguments();
		if (b != null) {

			ListView lv = (ListView) ll.findViewById(R.id.lv);
			String name = b.getString("NAME");
			String type = b.getString("TYPE");
			generateListView(false, lv, name, type);
		}

		return ll;
	}

	private ListView generateListView(final boolean reload, ListView lv,
			final String name, final String type) {

		// A new list and adapter on each call, so click positions index the list that this call's
		// thread fills.
		itemList = new ArrayList<Item>();
		articleAdp = new ArticleListAdapter(mContext,
				R.layout.articlerow, itemList, name);
		lv.setAdapter(articleAdp);
		AdapterView.OnItemClickListener lvOnItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				try {

					String videoId = Uri.parse(itemList.get(position).Link)
							.getQueryParameter("v");
					Intent intent2 = new Intent(
							Intent.ACTION_VIEW, Uri.parse("ytv://"
									+ videoId), mContext,
							OpenYouTubePlayerActivity.class);
					startActivity(intent2);
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
				
				
				// Tracking errors are swallowed so that a tap that already started the player does
				// not fail.
				try {

					EasyTracker.getInstance();
					EasyTracker.getTracker().trackView(getResources().getString(R.string.app_short_name)+ " - YOUTUBE");

				} catch (Exception ex) {

				}
			}
		};
		lv.setOnItemClickListener(lvOnItemClickListener);
		viewArticles = new Runnable() {
			@Override
			public void run() {
				try {
					YouTubeClient client = new YouTubeClient();
					YouTubeUrl url = YouTubeUrl.forVideosFeed();
					// Asks for 20 relevant videos from this week matching the team name. A failure
					// is logged, and returnRes still runs to stop the spinner.
					url.setAlt("jsonc");
					url.set("q", SchemaUtility.TEAMNAME);
					url.set("orderby", "relevance");
					url.set("max-results", 20);
					url.set("region", "TR");
					url.set("genre", 13);
					url.set("time", "this_week");

					url.set("format", 5);
					VideoFeed feed = client.executeGetVideoFeed(url);

					FillItemlist(feed);
					getSherlockActivity().runOnUiThread(returnRes);
				} catch (Exception ex) {
					ex.printStackTrace();
					sherlockActivity.runOnUiThread(returnRes);
				}
			}
		};
		// The feed request runs off the UI thread; generateListView returns at once while the
		// thread fills itemList.
		Thread thread = new Thread(null, viewArticles, "MagentoBackground");
		thread.start();

		return lv;
	}

	/**
	 * Runs on the background thread. Title and date are taken from every entry. Description, link
	 * and thumbnail come only from Video entries and only when present; other entries keep Item's
	 * defaults.
	 */
	private void FillItemlist(Feed<? extends com.brinolio.android.youtubehelper.Item> feed) {
		for (com.brinolio.android.youtubehelper.Item entry : feed.items) {
			Item i = new Item();
			i.Title = entry.title;

			// The updated value's string form is parsed with a pattern that has milliseconds and a
			// literal Z.
			String date = entry.updated.toString();
			i.setDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

			if (entry instanceof Video) {
				Video v = (Video) entry;
				
				// Descriptions are cut to 100 characters, so a 250-character description keeps
				// substring(0, 100) and a 60-character one is kept whole.
				if(v.description != null)
					if(v.description.length() > 100)
						i.Description = v.description.substring(0, 100);
					else
						i.Description = v.description;
				
				@SuppressWarnings("unused")
				boolean tag = v.tags.isEmpty();
				if (v.player != null)
					i.Link = v.player.defaultUrl;
				if(v.thumbnail != null)
					i.Img = v.thumbnail.thumbnail_sq;
			}
			itemList.add(i);
		}
	}

}
