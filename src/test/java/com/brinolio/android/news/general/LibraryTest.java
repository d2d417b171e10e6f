/*
 * Checks the library code without launching main: Utility's version notes and install or update
 * events, the Schema reader, the Parser run against the pages of the server AppTest starts, Item
 * orderings, text and date conversions, fetching and sharing, DatabaseProvider storage, and the
 * schema list and Version JSON. Each test starts from the statics AppTest resets. schemaList sets
 * the team key and name that main would set, so schemas built from it take their team-specific
 * values.
 */
package com.brinolio.android.news.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.brinolio.android.helper.Utility;
import com.brinolio.android.htmlparser.Item;
import com.brinolio.android.htmlparser.ItemDateComparator;
import com.brinolio.android.htmlparser.ItemStringComparator;
import com.brinolio.android.htmlparser.Parser;
import com.brinolio.android.htmlparser.Schema;
import com.brinolio.android.news.db.DatabaseProvider;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 10 to 14: version-change notes, the parser, helper, storage and schema JSON libraries. */
public class LibraryTest extends AppTest {

	/** The stand-in server's schema list, read with the team key and name main sets. */
	static String schemaList() throws Exception {
		// resetState puts these back to "0" and "" before every test, so each caller of schemaList
		// sets the team values afresh.
		SchemaUtility.KEY = "gs";
		SchemaUtility.TEAMNAME = "Galatasaray";
		return new String(Files.readAllBytes(Paths.get("stubs/server/data/schemas.json")), StandardCharsets.UTF_8);
	}

	/** The Schema text of the named entry of the stand-in server's schema list. */
	static String schemaText(String name) throws Exception {
		// GetSchema returns null for an unknown name, so a misspelt name fails here with a
		// NullPointerException.
		return SchemaUtility.GetInstance(schemaList(), true).GetSchema(name).SchemaStr;
	}

	@Test
	public void versionNotesShowOncePerUpgrade() {
		// A bare Activity is enough to host the dialog and the preferences.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Utility.VersionControl(a);
		AlertDialog notes = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Versiyon Değişiklikleri", shadowOf(notes).getTitle());
		assertTrue(((TextView) notes.findViewById(android.R.id.message)).getText().toString().startsWith("Sürüm 1.0\n"));
		// Clearing the latest dialog lets the null check below see only dialogs shown after this
		// point.
		ShadowAlertDialog.reset();
		// On the same version neither call shows the notes again, so they appear once per upgrade.
		Utility.VersionControl(a);
		Utility.ProcessUpdateAndInstall(a, true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void processUpdateAndInstallRecordsInstallThenUpdate() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// true marks a fresh install: the notes appear and an Install event is logged with 0 as
		// the earlier version.
		Utility.ProcessUpdateAndInstall(a, true);
		assertEquals("Versiyon Değişiklikleri", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(StartTest.logged("trackEvent Spor Haber 1 Install 0"));

		// A stored lastRunVersionCode of 5 in the "Version" preferences makes the next call an
		// update from 5: with false no dialog is shown, and the Update event carries 5.
		a.getSharedPreferences("Version", 0).edit().putLong("lastRunVersionCode", 5).commit();
		ShadowAlertDialog.reset();
		Utility.ProcessUpdateAndInstall(a, false);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(StartTest.logged("trackEvent Spor Haber 1 Update 5"));
	}

	@Test
	public void schemaReadsRequiredAndOptionalKeys() throws Exception {
		JSONObject json = new JSONObject(schemaText("Gazete A"));
		// URL templates of the form date(pattern,offset) expand through Utility.GetDate; for
		// example date(yyyyMMdd,-2) becomes the yyyyMMdd of two days back and date(dd) today's
		// day.
		json.put("UrlString", new JSONObject().put("0", new org.json.JSONArray(Arrays.asList("http://x/date(yyyyMMdd,-2)", "http://x/date(dd)"))));
		json.put("AlternateUrlString", new JSONObject().put("gs", new org.json.JSONArray(Arrays.asList("http://y/"))));
		// With key "gs" and no "gs" URL list, the "0" list is used, while the "gs" alternate list
		// is found and taken.
		Schema s = new Schema(json, "gs");
		// The "gs" URL list is absent, so the "0" one is used.
		assertEquals(Arrays.asList("http://x/" + Utility.GetDate("yyyyMMdd", -2), "http://x/" + Utility.GetDate("dd")), s.UrlString);
		assertEquals(Arrays.asList("http://y/"), s.AlternateUrlString);
		// With neither Encoding nor Encoding2 set, Encoding2 defaults to UTF-8; Encoding fills it
		// next, and an explicit Encoding2 overrides both.
		assertEquals("UTF-8", s.Encoding2);

		json.put("Encoding", "ISO-8859-9");
		assertEquals("ISO-8859-9", new Schema(json, "gs").Encoding2);
		json.put("Encoding2", "UTF-16");
		assertEquals("UTF-16", new Schema(json, "gs").Encoding2);

		// Dropping a required key such as ItemTitle makes the constructor throw a JSONException.
		json.remove("ItemTitle");
		try {
			new Schema(json, "gs");
			fail("a required key is missing");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void parserCutsItemsFromServerPage() throws Exception {
		// The name and type passed here are copied into each item's Parent and Type; numeric
		// character references in the text are left undecoded.
		List<Item> items = new Parser().Parse(new Schema(schemaText("Gazete A"), "gs"), "Gazete A", "1", "");
		// The fourth item has no title link and is dropped.
		assertEquals(3, items.size());
		Item second = items.get(1);
		assertEquals("Mehmet &#214;z", second.Author);
		assertEquals("Transferde s&#305;cak saatler", second.Title);
		assertEquals("Y&#246;netim iki oyuncuyla g&#246;r&#252;&#351;&#252;yor.", second.Description);
		assertEquals("Gazete A", second.Parent);
		assertEquals("1", second.Type);
		// Image paths resolve against the server: a relative path lands under the page's folder,
		// /gazetea/img, and a root path lands under /img.
		assertEquals(SERVER + "/gazetea/img/yazar1.png", items.get(0).Img);
		assertEquals(SERVER + "/gazetea/yazi/2.html", second.Link);
		assertEquals(SERVER + "/gazetea/img/yazar2.png", second.Img);
		assertEquals(SERVER + "/img/yazar3.png", items.get(2).Img);
		// The date comes from the tail of the dated URL.
		assertEquals(Utility.GetDate(Utility.DATE_FORMAT), second.getDate(Utility.DATE_FORMAT));

		// Item starts matched last give the last block alone.
		JSONObject json = new JSONObject(schemaText("Gazete A")).put("ItemStartFirstMatch", false).put("ItemStart", "<li><img");
		// With ItemStartFirstMatch false the block begins at the last start marker, so only the
		// final item is cut.
		items = new Parser().Parse(new Schema(json, "gs"), "Gazete A", "1", "");
		assertEquals(1, items.size());
		assertEquals("Gen&#231;lere f&#305;rsat", items.get(0).Title);
		// Item ends matched last: a start after the last end begins no block.
		json = new JSONObject(schemaText("Gazete A")).put("ItemEndFirstMatch", false).put("ItemEnd", "</p>");
		// With ItemEndFirstMatch false the block runs to the last end marker, so only the first
		// item is cut.
		items = new Parser().Parse(new Schema(json, "gs"), "Gazete A", "1", "");
		assertEquals(1, items.size());
		assertEquals("Derbi &#246;ncesi son durum", items.get(0).Title);
	}

	/**
	 * Other fields are left empty; a null date makes an undated item, and dates are read with the
	 * yyyy/MM/dd HH:mm pattern.
	 */
	static Item item(String author, String date) {
		return new Item(author, "", "", "", "", date, "yyyy/MM/dd HH:mm");
	}

	@Test
	public void itemOrderings() {
		Item undated = item("Zeki", null);
		Item older = item("Ali", "2026/12/01 23:00");
		Item newMorning = item("Şule", "2026/12/02 08:00");
		Item newEvening = item("Can", "2026/12/02 20:00");
		List<Item> items = new ArrayList<>(Arrays.asList(older, newMorning, undated, newEvening));
		// Worked case: Can's evening item sorts before Şule's morning one, since items on the same
		// day go by author rather than by hour.
		Collections.sort(items, new ItemDateComparator());
		// Undated first, then newest day first, the same day ordered by author.
		assertEquals(Arrays.asList(undated, newEvening, newMorning, older), items);

		// Sorting by author gives Ali, Can, Şule, Zeki, with Ş placed as S.
		Collections.sort(items, new ItemStringComparator());
		assertEquals(Arrays.asList(older, newEvening, newMorning, undated), items);
		// "Şule" orders as "Sule", before "Zeki".
		assertTrue(newMorning.compareTo(undated) < 0);
		// Any item compares above null, so a null sorts first.
		assertTrue(older.compareTo(null) > 0);
	}

	@Test
	public void characterConversions() {
		String s = "&#199;ay &#305;&#351;&#305;k ÝSTANBUL þeker daðý";
		// Mode 0 turns references and single-byte letters into Turkish ones, keeping their case;
		// mode 1 puts the converted letters in lower case, mode 2 in upper case, and mode 3
		// returns the text unchanged.
		assertEquals("Çay ışık İSTANBUL şeker dağı", Utility.ToTurkishChar(s, 0));
		assertEquals("çay ışık ıSTANBUL şeker dağı", Utility.ToTurkishChar(s, 1));
		assertEquals("Çay İŞİk İSTANBUL Şeker daĞİ", Utility.ToTurkishChar(s, 2));
		assertEquals(s, Utility.ToTurkishChar(s, 3));
		// A null input gives an empty string rather than throwing.
		assertEquals("", Utility.ToTurkishChar(null, 0));
		// ToEnglishChar decodes the references and then folds Turkish letters to plain ASCII.
		assertEquals("Cay isik Gunes Ozu", Utility.ToEnglishChar("Çay ışık G&#252;neş &#214;zü"));
		assertEquals("'dedi'...", Utility.ToSpecialChar("&#8216;dedi&#8217;&#8230;"));
	}

	@Test
	public void datesFormatParseAndShift() {
		Calendar turkey = new GregorianCalendar(TimeZone.getTimeZone("Turkey"));
		// The hour is read before the day is shifted, so morning means before 07:00 Turkish time
		// today.
		boolean morning = turkey.get(Calendar.AM_PM) == Calendar.AM && turkey.get(Calendar.HOUR) < 7;
		turkey.add(Calendar.DATE, 3);
		// The day is Turkey's whatever the default zone.
		SimpleDateFormat inTurkey = new SimpleDateFormat("yyyyMMdd");
		inTurkey.setTimeZone(turkey.getTimeZone());
		// GetDate shifts today by the offset in days and formats the result in Turkey's zone.
		assertEquals(inTurkey.format(turkey.getTime()), Utility.GetDate("yyyyMMdd", 3));
		// Before 07:00 Turkish time the morning rule moves the day back by one.
		assertEquals(Utility.GetDate("yyyyMMdd", morning ? 2 : 3), Utility.GetDate(true, "yyyyMMdd", 3));

		// DateToString writes yyyy/MM/dd when no pattern is given.
		assertEquals("2026/12/18", Utility.DateToString(Utility.StringToDate("18.12.2026", "dd.MM.yyyy")));
		// Text that does not parse gives null, a null date gives "", and a pattern
		// SimpleDateFormat rejects also gives "".
		assertNull(Utility.StringToDate("yarın", "dd.MM.yyyy"));
		assertEquals("", Utility.DateToString(null));
		assertEquals("", Utility.DateToString(new java.util.Date(), "qq"));
	}

	@Test
	public void fetchAndShareImage() throws Exception {
		// The body comes back byte for byte, trailing newline included.
		assertEquals("{\"NP\": \"3\", \"N\": \"1\"}\n", Utility.convertStreamToString(Utility.Fetch(SERVER + "/version.json", 5000)));
		try {
			// A failing read must propagate the IOException rather than come back as text.
			Utility.convertStreamToString(new InputStream() {
				@Override
				public int read() throws IOException {
					throw new IOException("connection reset");
				}
			});
			fail("a read error is returned as text");
		} catch (IOException expected) {
		}

		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Uri picture = Uri.parse("content://resim/1.jpg");
		Utility.ShareImage(a, "Resim", picture);
		// The started intent carries the send intent under EXTRA_INTENT, as a chooser does.
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpg", share.getType());
		assertEquals(picture, share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void storageKeepsParametersVersionsAndSchemas() throws Exception {
		DatabaseProvider dp = new DatabaseProvider(context());
		// A parameter that was never stored reads as "".
		assertEquals("", dp.GetParameterValue("Gazete A_FontSize"));
		// Updating a missing parameter changes 0 rows and creates nothing, so it has to be added
		// first.
		assertEquals(0, dp.UpdateParameterValue("Gazete A_FontSize", "LARGER"));
		dp.AddParameterValue("Gazete A_FontSize", "LARGER");
		assertEquals(1, dp.UpdateParameterValue("Gazete A_FontSize", "SMALLEST"));
		assertEquals("SMALLEST", dp.GetParameterValue("Gazete A_FontSize"));

		// The version reads "0" until one is stored; updating an existing version reports 1 row.
		assertEquals("0", dp.GetVersion());
		dp.UpdateVersion("4");
		assertEquals(1, dp.UpdateVersion("5"));
		assertEquals("5", dp.GetVersion());
		assertEquals("0", dp.GetNotificationVersion());
		dp.UpdateNotificationVersion("5");
		assertEquals("5", dp.GetNotificationVersion());

		// Saving the list twice still loads 10 entries, so a save replaces the stored list rather
		// than appending to it.
		dp.UpdateSchemaList(SchemaUtility.GetInstance(schemaList(), true));
		dp.UpdateSchemaList(SchemaUtility.GetInstance(schemaList(), true));
		SchemaUtility loaded = dp.LoadSchemas();
		assertEquals(10, loaded.SchemaList.size());
		SchemaUtility.Schema team = loaded.SchemaList.get(1);
		assertEquals("Galatasaray Gündemi", team.Name);
		// The loaded entry's schema is parsed again, so its alternate URLs come back resolved.
		assertEquals(Arrays.asList(SERVER + "/gazeteb/Galatasaray.html"), team.ParsedSchema.AlternateUrlString);
	}

	@Test
	public void schemaListAndVersionJson() throws Exception {
		SchemaUtility su = SchemaUtility.GetInstance(schemaList(), true);
		String written = su.serialize();
		// Serializing, reading back and serializing again yields identical text.
		assertEquals(written, SchemaUtility.GetInstance(written, true).serialize());
		assertEquals(3, su.Version);
		// The names and types hold one more entry than SchemaList's ten, with Favorilerim of type
		// Takip placed first, so index 10 is the last list entry.
		assertEquals("Favorilerim", su.GetNames()[0]);
		assertEquals("Gazete A", su.GetNames()[1]);
		assertEquals("Takip", su.GetTypes()[0]);
		assertEquals("9", su.GetTypes()[10]);
		assertEquals("7", su.GetSchema("Radyo").Type);
		// Lookup by name is case-sensitive.
		assertNull(su.GetSchema("radyo"));

		JSONObject bad = new JSONObject(written);
		bad.getJSONArray("SchemaList").getJSONObject(0).remove("Type");
		// An entry with no Type is dropped and the other nine are kept.
		assertEquals(9, SchemaUtility.GetInstance(bad.toString(), true).SchemaList.size());
		// JSON with no SchemaList gives null rather than throwing.
		assertNull(SchemaUtility.GetInstance("{\"Version\": 1}", true));

		// NP is read into Newspaper and N into Notification, and SerializeToObj writes them back
		// under the same keys.
		Version v = new Version("{\"NP\": \"7\", \"N\": \"2\"}");
		Version back = new Version(v.SerializeToObj());
		assertEquals("7", back.Newspaper);
		assertEquals("2", back.Notification);
	}
}
