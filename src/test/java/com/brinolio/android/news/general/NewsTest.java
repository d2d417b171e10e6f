/*
 * Drives the news, standings, calendar, score and live screens from the dashboard against the
 * server AppTest starts. News pages are pager fragments filled in the background, so list waits
 * until a page exists and has enough rows. Articles are opened by tapping a row and building
 * ArticleActivity from the intent that tap started. The font-size test relies on DatabaseProvider
 * keeping one size per newspaper across articles.
 */
package com.brinolio.android.news.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.brinolio.android.haber.main.R;
import com.brinolio.android.news.db.DatabaseProvider;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 4 to 7: news pages, the article reader, standings, calendar, score and live. */
public class NewsTest extends AppTest {

	/**
	 * Fragments appear only once the pager creates them, so the check for a page comes before its
	 * list is read.
	 */
	static ListView list(MainFragmentActivity activity, int position, int rows) throws Exception {
		waitFor(() -> page(activity, position) != null
				&& ((ListView) page(activity, position).findViewById(R.id.lv)).getAdapter().getCount() >= rows);
		return (ListView) page(activity, position).findViewById(R.id.lv);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void newsPagesListParsedItemsAndNavigate() throws Exception {
		MainFragmentActivity news = open(startedApp(), R.id.btnNews, MainFragmentActivity.class);
		assertEquals("Haberler", news.getSupportActionBar().getTitle());
		ViewPager pager = news.mViewPager;
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("KAYNAKLAR", pager.getAdapter().getPageTitle(0));
		// Page 0 is the source list, and the screen opens on page 1, the first source.
		assertEquals(1, pager.getCurrentItem());

		ListView a = list(news, 1, 3);
		assertEquals(3, a.getAdapter().getCount());
		View row = a.getAdapter().getView(0, null, a);
		assertEquals("Derbi öncesi son durum", text(row, R.id.txtTitle));
		assertEquals("Takım derbiye hazır.", text(row, R.id.bottomtext));
		TextView date = (TextView) row.findViewById(R.id.txtDate);
		// A date of today is drawn in the date_text_today colour, while older dates use desc_text.
		assertEquals(news.getResources().getColor(R.color.date_text_today), date.getCurrentTextColor());
		ImageView author = (ImageView) row.findViewById(R.id.ivauthor);
		Drawable placeholder = author.getDrawable();
		// The row first shows the placeholder; the wait ends once ImageDownloader has set the
		// fetched bitmap.
		waitFor(() -> author.getDrawable() != placeholder);

		// The second source's first page is empty: its rows come from the alternate page.
		View other = list(news, 2, 2).getAdapter().getView(0, null, a);
		assertEquals("Şampiyonluk yolunda önemli galibiyet", text(other, R.id.txtTitle));
		assertEquals("2026/12/17", text(other, R.id.txtDate));
		assertEquals(news.getResources().getColor(R.color.desc_text), ((TextView) other.findViewById(R.id.txtDate)).getCurrentTextColor());

		ListView sources = (ListView) page(news, 0).findViewById(R.id.lv);
		assertEquals("Galatasaray Gündemi", sources.getAdapter().getItem(1));
		// Source i moves the pager to page i + 1, because page 0 is the list itself.
		sources.performItemClick(null, 1, 1);
		assertEquals(2, pager.getCurrentItem());
		// The sourcelist menu item goes back to page 0, and home finishes the activity.
		shadowOf(news).clickMenuItem(R.id.sourcelist);
		assertEquals(0, pager.getCurrentItem());
		shadowOf(news).clickMenuItem(android.R.id.home);
		assertTrue(news.isFinishing());
	}

	@Test
	public void newsPageStopsSpinnerWhenParsingThrows() throws Exception {
		// An ItemSearch rule without its ItemReplace makes the parser throw.
		JSONObject schema = new JSONObject(LibraryTest.schemaText("Gazete A")).put("ItemSearch", new JSONArray().put("<li>"));
		// The fragment is built from its arguments alone, without main or the pager.
		Bundle args = new Bundle();
		args.putString("SCHEMATEXT", schema.toString());
		args.putString("NAME", "Gazete A");
		args.putString("TYPE", "1");
		News page = new News();
		page.setArguments(args);
		SherlockFragmentActivity host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		// Running the transaction now creates the view and starts the background load.
		host.getSupportFragmentManager().executePendingTransactions();
		// The handler's message is what turns the spinner off.
		boolean[] stopped = {false};
		// The field is read when the result is posted, so this replacement receives the message
		// that stops the spinner.
		page.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				stopped[0] = true;
			}
		};
		waitFor(() -> stopped[0]);
		// The failed parse leaves the adapter empty.
		assertEquals(0, page.articleAdp.getCount());
	}

	/**
	 * The tapped row's intent carries what ArticleActivity reads: URL, TITLE and TRACKTAG.
	 */
	static ArticleActivity read(MainFragmentActivity news, ListView rows, int position) {
		rows.performItemClick(null, position, position);
		Intent intent = shadowOf(news).getNextStartedActivity();
		return Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
	}

	static WebView webView(ArticleActivity article) {
		return (WebView) article.findViewById(R.id.webViewArticle);
	}

	@Test
	public void articleOpensLinkAndKeepsFontSizePerNewspaper() throws Exception {
		MainFragmentActivity news = open(startedApp(), R.id.btnNews, MainFragmentActivity.class);
		ListView rows = list(news, 1, 3);
		ArticleActivity first = read(news, rows, 0);
		assertEquals(SERVER + "/gazetea/yazi/1.html", shadowOf(webView(first)).getLastLoadedUrl());
		News page = (News) fragment(news, 1);
		// The article's title is the item's Author.
		assertEquals(page.itemList.get(0).Author, first.getSupportActionBar().getTitle());
		assertEquals(WebSettings.TextSize.NORMAL, webView(first).getSettings().getTextSize());

		// A second change after the first insert is kept too.
		shadowOf(first).clickMenuItem(Menu.FIRST + WebSettings.TextSize.SMALLEST.ordinal());
		shadowOf(first).clickMenuItem(Menu.FIRST + WebSettings.TextSize.LARGEST.ordinal());
		assertEquals(WebSettings.TextSize.LARGEST, webView(first).getSettings().getTextSize());

		ArticleActivity second = read(news, rows, 2);
		assertEquals(SERVER + "/gazetea/yazi/3.html", shadowOf(webView(second)).getLastLoadedUrl());
		// A second article from the same newspaper opens at the stored size, since sizes are kept
		// per newspaper under Gazete A_FontSize.
		assertEquals(WebSettings.TextSize.LARGEST, webView(second).getSettings().getTextSize());
		// A size already stored is updated in place, not added again.
		shadowOf(second).clickMenuItem(Menu.FIRST + WebSettings.TextSize.SMALLER.ordinal());
		assertEquals("SMALLER", new DatabaseProvider(news).GetParameterValue("Gazete A_FontSize"));
	}

	@Test
	public void standingsLoadUrlAndParsedPageWithCssBase() throws Exception {
		MainFragmentActivity standings = open(startedApp(), R.id.btnStanding, MainFragmentActivity.class);
		assertEquals(standings.getString(R.string.standing), standings.getSupportActionBar().getTitle().toString());
		assertEquals(2, standings.mViewPager.getAdapter().getCount());
		// Standings has two pages and opens on page 0.
		assertEquals(0, standings.mViewPager.getCurrentItem());
		waitFor(() -> page(standings, 1) != null);
		ShadowWebView url = shadowOf((WebView) page(standings, 0).findViewById(R.id.webViewArticle));
		ShadowWebView web = shadowOf((WebView) page(standings, 1).findViewById(R.id.webViewArticle));
		// Page 0 loads a URL, while page 1 loads parsed HTML whose base is the assets css folder,
		// so the relative puan.css link resolves there.
		waitFor(() -> url.getLastLoadedUrl() != null && web.getLastLoadDataWithBaseURL() != null);
		assertEquals(SERVER + "/puan/tablo.html", url.getLastLoadedUrl());

		ShadowWebView.LoadDataWithBaseURL html = web.getLastLoadDataWithBaseURL();
		assertEquals("file:///android_asset/css/", html.baseUrl);
		assertTrue(html.data, html.data.startsWith("<link rel=\"stylesheet\" href=\"puan.css\"/><table class=\"puan\">"));
		// Script tags are stripped from the parsed page.
		assertFalse(html.data.contains("<script"));
		try (InputStream css = standings.getAssets().open("css/puan.css")) {
			// The stylesheet the page links to is present and not empty.
			assertTrue(css.read() > 0);
		}
	}

	@Test
	public void calendarScoreAndLiveOpenTheirPages() throws Exception {
		main app = startedApp();
		int[] buttons = {R.id.btnCalendar, R.id.btnScore, R.id.btnLive};
		String[] pages = {"/fikstur.html", "/skor.html", "/canli.html"};
		// Each button opens ArticleActivity on its own page, matched by index across buttons and
		// pages.
		for (int i = 0; i < buttons.length; i++) {
			ArticleActivity article = open(app, buttons[i], ArticleActivity.class);
			assertEquals(SERVER + pages[i], shadowOf(webView(article)).getLastLoadedUrl());
		}
	}
}
