/*
 * Lists the articles for one schema and opens an article when its row is tapped. onCreateView
 * parses the SCHEMATEXT argument into a parser Schema, and generateListView binds an empty adapter
 * and starts a worker thread that fetches and parses the items. The worker posts returnRes to the
 * UI thread, which copies the items into the adapter and messages the handler to hide the spinner
 * that onCreateView turned on. itemList is replaced by the worker and read on the UI thread by
 * returnRes and the row click listener.
 */
package com.brinolio.android.news.general;

import android.content.Context;
import android.content.Intent;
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
import com.brinolio.android.helper.Utility;
import com.brinolio.android.htmlparser.Item;
import com.brinolio.android.htmlparser.Parser;
import com.brinolio.android.htmlparser.Schema;
import com.brinolio.android.news.db.DatabaseProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class News extends SherlockFragment {
	DatabaseProvider dp;
	ArticleListAdapter articleAdp;
	List<Item> itemList;

	private Context mContext;
	SherlockFragmentActivity sherlockActivity;
	private Runnable viewArticles;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	private ListView generateListView(boolean reload, ListView lv,
			final String name, final String type, final Schema schema) {

		// The adapter is built around this new empty list. Because the worker later assigns a
		// different list to itemList, returnRes has to add the parsed items to the adapter one by
		// one.
		itemList = new ArrayList<Item>();

		articleAdp = new ArticleListAdapter(mContext, R.layout.articlerow,
				itemList, name);

		lv.setAdapter(articleAdp);

		AdapterView.OnItemClickListener lvOnItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				try {
					Intent i = new Intent(mContext, ArticleActivity.class);
					// The row position indexes itemList, which after loading holds the items in
					// the same order in which returnRes added them to the adapter.
					String author = itemList.get(position).Author;
					String title = itemList.get(position).Title;
					String link = itemList.get(position).Link;
					String description = itemList.get(position).Description;
					// The article screen receives TITLE, URL, DESC, NEWSPAPER, TYPE, AUTHOR,
					// ENCODING, MODE and TRACKTAG. The title and description pass through both
					// character conversions first.
					i.putExtra("TITLE", 
							Utility.ToSpecialChar(Utility.ToTurkishChar(title, 0)));

					i.putExtra("URL", link);

					i.putExtra("DESC", Utility.ToSpecialChar(
							Utility.ToTurkishChar(description, 0)));

					i.putExtra("NEWSPAPER", name);

					i.putExtra("TYPE", type);

					i.putExtra("AUTHOR", author);
					
					i.putExtra("ENCODING", schema.Encoding);
						
					i.putExtra("MODE", 4);
					// The tag is the app's short name, a hyphen, and the schema name given to this
					// page.
					i.putExtra("TRACKTAG", getResources().getString(R.string.app_short_name) + "-" + name);

					startActivityForResult(i, 1);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		};

		lv.setOnItemClickListener(lvOnItemClickListener);

		viewArticles = new Runnable() {
			@Override
			public void run() {
				try {
					Parser p = new Parser();
					// Runs on the worker thread, since fetching and parsing must stay off the UI
					// thread.
					itemList = p.Parse(schema, name, type, General.UserAgentString);
					// getSherlockActivity is null if the fragment was detached meanwhile; then, as
					// when parsing throws, returnRes runs through the activity the view was made in.
					getSherlockActivity().runOnUiThread(returnRes);
				} catch (Exception ex) {
					ex.printStackTrace();
					// When parsing throws, itemList is still the empty starting list, so returnRes
					// adds nothing and only hides the spinner.
					sherlockActivity.runOnUiThread(returnRes);
				}
			}
		};

		Thread thread = new Thread(null, viewArticles, "MagentoBackground");
		thread.start();

		return lv;
	}

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that
	 * constructs the fragment. The message content is ignored, and any message hides the spinner.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			sherlockActivity.setSupportProgressBarIndeterminateVisibility(false);
		}
	};

	public Runnable returnRes = new Runnable() {

		@Override
		public void run() {
			// A null result from the parser skips the copy, but the spinner is still hidden below.
			if (itemList != null) {
				articleAdp.notifyDataSetChanged();
				for (int i = 0; i < itemList.size(); i++) {
					try {
						articleAdp.add(itemList.get(i));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			handler.sendEmptyMessage(0);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = inflater.getContext();

		sherlockActivity = this.getSherlockActivity();

		sherlockActivity.setSupportProgressBarIndeterminateVisibility(true);
		
		// The DatabaseProvider is created for every view built, using the inflater's context.
		dp = new DatabaseProvider(mContext);

		LinearLayout ll = (LinearLayout) inflater.inflate(
				R.layout.articlelist, container, false);

		Bundle b = this.getArguments();
		if (b != null) {
			ListView lv = (ListView) ll.findViewById(R.id.lv);

			String schemaText = b.getString("SCHEMATEXT");
			String name = b.getString("NAME");
			String type = b.getString("TYPE");
			Schema schema = null;
			try {
				// The schema text is read with the shared SchemaUtility.KEY. If it is malformed,
				// no loader is started and the error is only logged.
				schema = new Schema(schemaText, SchemaUtility.KEY);
				generateListView(false, lv, name, type, schema);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ll;

	}
}
