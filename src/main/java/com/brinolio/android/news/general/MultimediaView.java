/*
 * Shows a radio player page for one schema. onCreateView looks the schema up in the shared
 * SchemaUtility instance by the NAME argument and builds a RadioVitamio player from the schema's
 * parsed URL and its "#"-separated item titles. It registers itself for the player's events, and
 * each RadioStarted event is recorded as an analytics page view.
 */
package com.brinolio.android.news.general;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.brinolio.android.haber.main.R;
import com.brinolio.android.htmlparser.Item;
import com.brinolio.android.radiohelper.IEventListener;
import com.brinolio.android.radiohelper.RadioVitamio;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.List;

public class MultimediaView extends SherlockFragment implements IEventListener{
	private Context mContext;
	SherlockFragmentActivity sherlockActivity;
	List<Item> itemList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = inflater.getContext();

		sherlockActivity = this.getSherlockActivity();

		sherlockActivity.getSupportActionBar();
		// Switches on the activity-wide spinner that MainFragmentActivity hid in onCreate.
		sherlockActivity.setSupportProgressBarIndeterminateVisibility(true);

		LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.radioview, container, false);
		
		Bundle b = this.getArguments();
		if (b != null) {

			SchemaUtility.Schema schema;
			// GetInstance(false) returns the existing shared instance without reloading it. The
			// page needs that instance to already hold an entry with this name, since GetSchema
			// returns null when none matches.
			schema = SchemaUtility.GetInstance(false)
					.GetSchema(b.getString("NAME"));

			// ItemTitle is split on "#", so for example "A#B" gives the player the titles ["A",
			// "B"].
			RadioVitamio r = new RadioVitamio(mContext, schema.ParsedSchema.UrlString, schema.ParsedSchema.ItemTitle.split("#"));
			r.addEventListener(this);
			
			ll.addView(r);
		}

		return ll;

	}


	@Override
	public void RadioStarted(String radio) {//IEventListener
		// The view is recorded as the app's short name, " - ", and the radio name; any failure in
		// tracking is ignored.
		try {
			EasyTracker.getInstance();
			EasyTracker.getTracker().trackView(getResources().getString(R.string.app_short_name) + " - " + radio);
		} catch (Exception ex) {
		}
	}
}
