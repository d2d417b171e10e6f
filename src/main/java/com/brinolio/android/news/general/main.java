/*
 * Dashboard activity. onCreate copies two string resources into SchemaUtility statics, wires six
 * buttons and calls initialize. When online, initialize runs init, whose background thread fetches
 * a version document. If it differs from the stored version, the thread refreshes the stored
 * schema list, then loads the schemas into su; a handler then sets updated and hides the spinner.
 * Button clicks must pass checkConnection, which refuses until that load has finished. They then
 * either open MainFragmentActivity with a list of type codes or go through buttonAction, which
 * resolves and caches a URL per type from su.
 */
package com.brinolio.android.news.general;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.brinolio.android.haber.main.R;
import com.brinolio.android.helper.Utility;
import com.brinolio.android.news.db.DatabaseProvider;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class main extends SherlockActivity {

	SchemaUtility su;
	/**
	 * Set only by init's handler after loadSchemaList returns; until then checkConnection refuses
	 * every button.
	 */
	boolean updated = false;
	/**
	 * True after initialize found no connection. It makes checkConnection show the retry dialog
	 * and onCreateOptionsMenu show the refresh item.
	 */
	boolean refrehItemVisible = false;
	private Context mContext;
	/**
	 * Static, so resolved entries outlive this activity instance within the process. Keys are type
	 * codes such as "4"; values are either a URL or the marker "WEB".
	 */
	private static HashMap<String, String> buttonURL = new HashMap<String, String>();
	/**
	 * Built during field initialization with this activity as context, and closed in onDestroy.
	 */
	DatabaseProvider dp = new DatabaseProvider(this);
	MenuItem refreshItem;
	SherlockActivity activity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);
		activity = this;
		mContext = this; 
		
		// These statics are set before initialize starts the schema load; the Youtube fragment
		// reads TEAMNAME as its search term.
		int resId = getResources().getIdentifier("teamId", "string", getPackageName());
		SchemaUtility.KEY = (String)this.getText(resId);
		resId = getResources().getIdentifier("teamnews", "string", getPackageName());
		SchemaUtility.TEAMNAME = (String)this.getText(resId);

		ImageView imageview = (ImageView) findViewById(R.id.imageView1);

		// setAlpha(int) takes 0 to 255, so 27 draws the image faint.
		imageview.setAlpha(27);

		Button btnNews = (Button) findViewById(R.id.btnNews);
		btnNews.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!checkConnection())
					return;
				Intent newsList = new Intent(getApplicationContext(),
						MainFragmentActivity.class);
				// News passes type codes 1 and 2, Standing passes 3 and Media passes 7, 8 and 9.
				// Calendar, Score and Live instead resolve a single URL through buttonAction.
				ArrayList<String> types = new ArrayList<String>();
				types.add("1");
				types.add("2");
				newsList.putExtra("TYPELIST", types);
				newsList.putExtra("TITLE", getResources().getString(R.string.news));
				try {
					startActivity(newsList);
					EasyTracker.getInstance();
					EasyTracker.getTracker().trackView(getResources().getString(R.string.app_short_name)+ " - " + getResources().getString(R.string.news));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		Button btnStanding = (Button) findViewById(R.id.btnStanding);
		btnStanding.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!checkConnection())
					return;
				try {
					Intent newsList = new Intent(getApplicationContext(),
							MainFragmentActivity.class);
					ArrayList<String> types = new ArrayList<String>();
					types.add("3");
					newsList.putExtra("TYPELIST", types);
					newsList.putExtra("TITLE", getResources().getString(R.string.standing));
					try {
						startActivity(newsList); 
						EasyTracker.getInstance();
						EasyTracker.getTracker().trackView(getResources().getString(R.string.app_short_name)+ " - " + getResources().getString(R.string.standing));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		Button btnCalender = (Button) findViewById(R.id.btnCalendar);
		btnCalender.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!checkConnection())
					return;
				try{
					buttonAction("4", getResources().getString(R.string.calendar));
					EasyTracker.getInstance();
					EasyTracker.getTracker().trackView(getResources().getString(R.string.app_short_name)+ " - " + getResources().getString(R.string.calendar));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		Button btnScore = (Button) findViewById(R.id.btnScore);
		btnScore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!checkConnection())
					return;
				try{
					buttonAction("5", getResources().getString(R.string.score));
					EasyTracker.getInstance();
					
					EasyTracker.getTracker().trackView(getResources().getString(R.string.app_short_name)+ " - " + getResources().getString(R.string.score));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		 Button btnLive = (Button) findViewById(R.id.btnLive);
		 btnLive.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			 if (!checkConnection())
				return;
			 try{
					buttonAction("6", getResources().getString(R.string.live));
					EasyTracker.getInstance();
					EasyTracker.getTracker().trackView(getResources().getString(R.string.app_short_name)+ " - " + getResources().getString(R.string.live));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
		 }
		 });
		 
		 Button btnMedia = (Button) findViewById(R.id.btnMedia);
		 btnMedia.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			 if (!checkConnection())
					return;
			 
				Intent newsList = new Intent(getApplicationContext(),
						MainFragmentActivity.class);
				ArrayList<String> types = new ArrayList<String>();
				types.add("7");
				types.add("8");
				types.add("9");
				newsList.putExtra("TYPELIST", types);
				newsList.putExtra("TITLE", getResources().getString(R.string.multimedia));
				try {
					startActivity(newsList); 
					EasyTracker.getInstance();
					EasyTracker.getTracker().trackView(getResources().getString(R.string.app_short_name)+ " - " + getResources().getString(R.string.multimedia));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
		 }
		 });
		 
		 initialize();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		// Inflate our menu from the resources by using the compatibility inflater
		MenuInflater inflater = getSupportMenuInflater();
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.mainmenu, menu);
		
		// The menu can be built after initialize has run, so the stored visibility flag is applied
		// here. refreshItem stays null until then, which is why initialize checks it.
		MenuItem item = menu.findItem(R.id.refresh);
		if (item != null){
			refreshItem = item;
			refreshItem.setVisible(refrehItemVisible);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.exit){
			finish();
		} else if(item.getItemId() == R.id.about){
			notificationDialog();
		} else if(item.getItemId() == R.id.shareapp){
			Utility.Share(this, "Yazar Takip Uygulamasý", getResources().getString(R.string.shareapp));
		} else if(item.getItemId() == R.id.refresh){
			initialize();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		try {
			EasyTracker.getInstance().activityStart(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			EasyTracker.getInstance().activityStop(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dp != null)
			dp.CloseDB();
		try {
			EasyTracker.getInstance().dispatch();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Resolves lazily. On a cache miss it scans su.SchemaList for a schema whose Type equals the
	 * code. A parsed type of "URL" stores its first UrlString; "WEB" stores the marker "WEB". It
	 * then recurses once to take the cache-hit path. If no schema matches, nothing opens. On a hit
	 * it opens ArticleActivity with the cached value as "URL".
	 */
	private void buttonAction(String type, String title){
		if (!checkConnection()) return;

		Intent i = new Intent();

		if (!buttonURL.containsKey(type)) {
			for (SchemaUtility.Schema s : su.SchemaList) {
				if (s.Type.contentEquals(type)) {
					if (s.ParsedSchema.Type.contentEquals("URL")) {
						buttonURL.put(type, s.ParsedSchema.UrlString.get(0));
						buttonAction(type, title);
						return;
					} else if (s.ParsedSchema.Type.contentEquals("WEB")) {
						buttonURL.put(type, "WEB");
						buttonAction(type, title);
						return;
					}
				}
			}
			return;
		}
		i.setClass(getApplicationContext(), ArticleActivity.class);
		i.putExtra("URL", buttonURL.get(type));
		i.putExtra("TITLE", title);
		i.putExtra("TRACKTAG", getResources().getString(R.string.app_short_name) + "-" + title);

		EasyTracker.getInstance();
		EasyTracker.getTracker().trackView(getResources().getString(R.string.app_short_name) + "-" + title);
		startActivity(i);
	}
	
	private void notificationDialog() {
		String title = getResources().getString(R.string.abouttitle);
		String message = getResources().getString(R.string.aboutdesc);
		Utility.ShowAlertDialog(this, title, message, true);
	}
	
	/**
	 * Returns true only when Utility reports a connection, the last initialize found one, and the
	 * schema load has finished. The two blocking cases show a dialog; a failed connection check
	 * returns false without one.
	 */
	private boolean checkConnection() {
		if (!Utility.CheckInternetConnection(mContext))
			return false;
		if (refrehItemVisible) {
			Utility.ShowAlertDialog(
					mContext,
					"Güncelleme yapýlamadý",
					"Ýnternet baðlantýsýný açtýktan sonra üstteki yenile ikonuna týklayýnýz.");
			return false;
		} else if (!updated) {
			Utility.ShowAlertDialog(mContext, "Güncelleme yapýlýyor",
					"Lütfen bekleyiniz");
			return false;
		}

		return true;
	}
	
	/**
	 * Online, this hides the refresh item, shows the spinner, starts init and calls
	 * ProcessUpdateAndInstall with false. Offline, it shows the refresh item and hides the
	 * spinner, so buttons show the retry dialog until a refresh finds a connection.
	 */
	private void initialize(){
		if (Utility.CheckInternetConnection(this)) {
		    setSupportProgressBarIndeterminateVisibility(true);
			refrehItemVisible = false;
			if (refreshItem != null)
				refreshItem.setVisible(refrehItemVisible);
			init();
			EasyTracker.getInstance().setContext(this);
			Utility.ProcessUpdateAndInstall(this, false);
		} else {
			refrehItemVisible = true;
			if (refreshItem != null)
				refreshItem.setVisible(refrehItemVisible);
			setSupportProgressBarIndeterminateVisibility(false);
		}
	}
	private void init() {
		// A WebView is created only to read the platform user agent into General.UserAgentString.
		// WebViews must be created on the UI thread, so this happens before the worker starts.
		WebView wv = new WebView(mContext);
		General.UserAgentString = wv.getSettings().getUserAgentString();
		
		Thread thread = new Thread(new Runnable() {

			// Created while the Runnable is built on the UI thread, so handleMessage runs there
			// even though run sends from the worker thread.
			Handler h = new Handler(){
				public void handleMessage(Message msg) {
	                super.handleMessage(msg);
	                updated = true;
	                activity.setSupportProgressBarIndeterminateVisibility(false);
	        		if (refreshItem != null)
	        			refreshItem.setVisible(false);
	            }
			};
			@Override
			public void run() {
				loadSchemaList();
				// Sent even when loadSchemaList caught one of its exceptions, so updated becomes
				// true after a failed load as well.
				h.sendEmptyMessage(0);
			}
		});
		thread.start();
	}

	/**
	 * Fetches the version document with a 5000 timeout and compares its Newspaper value with the
	 * stored version. Only on a difference does it fetch and parse the schema document and store
	 * it. It then reloads su from the database in either case.
	 */
	private void loadSchemaList() {

		String version = dp.GetVersion();
		Version nv = null;
		
		try {
			InputStream is = Utility.Fetch(getResources().getString(R.string.versionurl), 5000);
			String newVersion = Utility.convertStreamToString(is);
			 nv = new Version(newVersion);
			 
			// For example, a stored "3" and a fetched "4" compare as unequal and trigger the
			// schema fetch; equal strings skip it.
			if (version.compareTo(nv.Newspaper) != 0){
				is = Utility.Fetch(getResources().getString(R.string.schemaurl), 5000);
				newVersion = Utility.convertStreamToString(is);
				su = SchemaUtility.GetInstance(newVersion, true);
				
				if (su != null){
					dp.UpdateSchemaList(su);
					// The version is written only after the schema list is stored and only when
					// parsing gave an instance, so a failed parse keeps the old version and the
					// next load retries.
					dp.UpdateVersion(nv.Newspaper);

				}
			}
			 
			su = dp.LoadSchemas();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Covers an exception that skipped the database load above, or a loaded list that is empty
		// or starts with null; su is then read from the database again.
		if (su == null || su.SchemaList == null || su.SchemaList.isEmpty() || su.SchemaList.get(0) == null) {
			su = dp.LoadSchemas();
		} 

	}
}
