/*
 * Shows the source names passed in the TITLES argument and, when one is tapped, asks the host
 * activity to move its pager to that source's page. The host must implement Callback: onAttach
 * captures it before onCreateView builds the list, and throws a ClassCastException that names the
 * missing interface when the activity does not implement it.
 */
package com.brinolio.android.news.general;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.brinolio.android.haber.main.R;

import java.util.ArrayList;

public class Titles extends SherlockFragment {
	private Context mContext;
	/**
	 * Set in onAttach and used by the row click listener.
	 */
	Callback mCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = inflater.getContext();

		LinearLayout ll = (LinearLayout) inflater.inflate(
				R.layout.articlelist, container, false);

		Bundle b = this.getArguments();
		if (b != null) {
			ListView lv = (ListView) ll.findViewById(R.id.lv);
			ArrayList<String> titleList = b
					.getStringArrayList("TITLES");
			generateListView(false, lv, titleList);
		}

		return ll;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast is the only check that the host implements Callback; the rethrown exception
			// names the activity and the interface.
			mCallback = (Callback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement " + Callback.class.getName());
		}
	}

	private ListView generateListView(boolean reload, ListView lv,
			ArrayList<String> titleList) {

		// Each title is shown with the platform's single-line list item layout.
		ArrayAdapter<String> arrAdp = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, titleList);
		lv.setAdapter(arrAdp);

		AdapterView.OnItemClickListener lvOnItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Any Exception thrown by the callback is only logged.
				try {
					// The source list occupies page 0, so entries map to the following pages
					mCallback.onFragmentChange(position + 1);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		};

		lv.setOnItemClickListener(lvOnItemClickListener);

		return lv;
	}

}
