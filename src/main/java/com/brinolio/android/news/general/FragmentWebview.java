/*
 * Fragment that shows one schema's content in a WebView. A background thread resolves the schema
 * by name, either to a fixed URL or, for "WEB" schemas, to HTML produced by the parser; a Handler
 * then loads the result and hides the progress spinner. Results are cached in two static maps
 * keyed by schema name, so later fragments for the same name skip the lookup and the parsing.
 */
package com.brinolio.android.news.general;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.brinolio.android.haber.main.R;
import com.brinolio.android.htmlparser.Item;
import com.brinolio.android.htmlparser.Parser;
import com.brinolio.android.htmlparser.Schema;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class FragmentWebview extends SherlockFragment {

	/**
	 * Parsed HTML per schema name, filled only for "WEB" schemas whose parse returned at least one
	 * item.
	 */
	private static Map<String, String> list = Collections.synchronizedMap(new HashMap<String, String>());
	/**
	 * Holds, for each name, either the schema's first URL or the marker "WEB".
	 */
	private static Map<String, String> buttonURL = Collections.synchronizedMap(new HashMap<String, String>());
	List<Item> itemList;
	SchemaUtility su;
	SherlockFragmentActivity sherlockActivity;

	String userAgentString = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		sherlockActivity = getSherlockActivity();    		
		sherlockActivity.getSupportActionBar();
		sherlockActivity.setSupportProgressBarIndeterminateVisibility(true);
		final LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.webview,container, false);
		final Bundle b = this.getArguments();
		if(b != null) {
			final WebView wv = (WebView) ll.findViewById(R.id.webViewArticle);
			// The user agent is read on the UI thread before the worker starts, so the parser can
			// send the same one.
			userAgentString = wv.getSettings().getUserAgentString();
			Thread thread = new Thread(new Runnable() {
				final String name = b.getString("NAME");
				final String type = b.getString("TYPE");   
				// Created as a field of the Runnable, which is built on the UI thread, so
				// handleMessage runs on the UI thread where the WebView may be touched.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// For type "3" with cached HTML, the HTML is loaded with the asset css
						// folder as base so relative stylesheet links resolve there; otherwise the
						// stored URL is loaded.
						if(type.compareTo("3")==0 && list.containsKey(name))
							wv.loadDataWithBaseURL("file:///android_asset/css/",
									list.get(name),"text/html","UTF-8", null);
						else
							wv.loadUrl(buttonURL.get(name));
						
						sherlockActivity.setSupportProgressBarIndeterminateVisibility(false);
					}
				};
				@Override
				public void run() {
					final String schemaStr = b.getString("SCHEMATEXT");
					buttonAction(name,schemaStr,type);
					handler.sendEmptyMessage(0);
				}
			});

			thread.start();
		}
		return ll;
	}

	/**
	 * Works in two passes. The first call records the schema's kind in buttonURL and recurses
	 * once; the second call finds the name and parses "WEB" schemas. If no schema matches, or its
	 * type is neither URL nor WEB, nothing is stored.
	 */
	private void buttonAction(String name, String schemaStr, String type) {
		if(su==null)
			su = SchemaUtility.GetInstance(false);			    	

		if(!buttonURL.containsKey(name))
		{
			for (SchemaUtility.Schema s : su.SchemaList) {
				if (s.Name.contentEquals(name)) {
					if (s.ParsedSchema.Type.contentEquals("URL")) {		    				
						buttonURL.put(name, s.ParsedSchema.UrlString.get(0));	    				
						buttonAction(name,schemaStr,type);
						return;
					} 
					else if(s.ParsedSchema.Type.contentEquals("WEB")) {
						buttonURL.put(name, "WEB");
						buttonAction(name,schemaStr,type);
						return;
					}		    			
				}
			}	
		}
		else
		{
			if(buttonURL.get(name).contentEquals("WEB")) {
				if(!list.containsKey(name))
				{
					Parser p = new Parser();
					try {
						Schema schema = new Schema(schemaStr,SchemaUtility.KEY);
						itemList=p.Parse(schema, name, type,userAgentString);
						if(itemList.size() > 0)
							list.put(name, itemList.get(0).Str);		                
					} catch (JSONException e) {
						e.printStackTrace();
					}	    				
				}
			}
		}
	}
}
