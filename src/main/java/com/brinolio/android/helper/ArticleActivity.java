/*
 * Article reader: shows the page given by the URL extra in a WebView, titled with the TITLE extra,
 * and reports the TRACKTAG extra as a view. Its options menu offers the WebView text sizes.
 */
package com.brinolio.android.helper;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.google.analytics.tracking.android.EasyTracker;

public class ArticleActivity extends SherlockActivity {
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		webView = (WebView) findViewById(R.id.webViewArticle);

		Bundle b = getIntent().getExtras();
		getSupportActionBar().setTitle(b.getString("TITLE"));
		Init(WebSettings.TextSize.NORMAL);
		webView.loadUrl(b.getString("URL"));

		EasyTracker.getInstance();
		EasyTracker.getTracker().trackView(b.getString("TRACKTAG"));
	}

	/**
	 * Applies the starting text size to the WebView.
	 */
	public boolean Init(WebSettings.TextSize fontSize) {
		webView.getSettings().setTextSize(fontSize);
		return true;
	}

	public void ChangeFontSize(WebSettings.TextSize fontSize) {
		webView.getSettings().setTextSize(fontSize);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids start at Menu.FIRST, so the sub menu's own item (id 0) picks no size.
		SubMenu sizes = menu.addSubMenu(R.string.fontsize);
		String[] names = getResources().getStringArray(R.array.fontsizes);
		for (WebSettings.TextSize size : WebSettings.TextSize.values()) {
			sizes.add(Menu.NONE, Menu.FIRST + size.ordinal(), size.ordinal(), names[size.ordinal()]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int index = item.getItemId() - Menu.FIRST;
		if (index >= 0 && index < WebSettings.TextSize.values().length) {
			ChangeFontSize(WebSettings.TextSize.values()[index]);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
