package com.brinolio.android.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Utility {
	
	static public String DATE_FORMAT = "yyyy/MM/dd";

	/**
	 * Internet bağlantısının aktif olup olmadığını kontrol eden fonksiyon
	 * 
	 * @param c
	 *            İlgili activity
	 * @return Aktif ise true, pasif ise false döner
	 */
	static public boolean CheckInternetConnection(Context c) {
		boolean status = false;

		ConnectivityManager connectivity = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// All three checks must pass. A network that is available but still connecting counts as
		// offline and shows the no-connection dialog.
		if (connectivity.getActiveNetworkInfo() != null
				&& connectivity.getActiveNetworkInfo().isAvailable()
				&& connectivity.getActiveNetworkInfo().isConnected()) {
			status = true;
		} else if (status == false) {
			ShowAlertDialog(c, c.getResources().getString(R.string.noconnectiontitle), c
					.getResources().getString(R.string.noconnectiontext));
			status = false;
		}

		return status;
	}

	/**
	 * Verilen Context(Activity) ile Verilen Başlık ve verilen mesajı ok
	 * butonu ile ekranda gösterir.
	 * 
	 * @param c
	 *            Dialoğun gösterileceği Context(activity)
	 * @param title
	 *            Dialog Başlığı
	 * @param msg
	 *            Dialog mesajı
	 */
	static public void ShowAlertDialog(Context c, String title, String msg) {
		ShowAlertDialog(c, title, msg, false);
	}

	/**
	 * Verilen Context(Activity) ile Verilen Başlık ve verilen mesajı ok
	 * butonu ile ekranda gösterir.
	 * 
	 * @param c
	 *            Dialoğun gösterileceği Context(activity)
	 * @param title
	 *            Dialog Başlığı
	 * @param msg
	 *            Dialog mesajı
	 * @param html
	 *            Html kodları aktif/pasif (true/false)
	 */
	static public void ShowAlertDialog(Context c, String title, String msg,
			boolean html) {
		// Every exception is swallowed, so if the dialog cannot be shown (for example with a
		// non-activity Context), the call does nothing and the caller is never told.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(c);
			
			if (html) {
				builder.setMessage(Html.fromHtml(msg));
			} else {
				builder.setMessage(msg);
			}
			
			builder.setTitle(title).setCancelable(false)
					.setPositiveButton(R.string.oktext,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			// The message view exists only after show(), so links can be made clickable only at
			// this point and not on the builder.
			if (html) {
				((TextView) alert.findViewById(android.R.id.message))
						.setMovementMethod(LinkMovementMethod.getInstance());
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Verilen adrese HttpGet ile gidip Stream döndürür
	 * 
	 * @param urlString
	 *            Stream yapılacak adres
	 * @param timeout
	 *            Çekilirken timeout süresi
	 * @throws MalformedURLException
	 *             Adres formatı yanlış
	 * @throws IOException
	 * 				Çekerken hata, internet vs yok
	 */
	static public InputStream Fetch(String urlString, int timeout)
			throws MalformedURLException, IOException {
		return Fetch(urlString, timeout, "");
	}

	/**
	 * Verilen adrese HttpGet ile gidip Stream döndürür
	 * 
	 * @param urlString
	 *            Stream yapılacak adres
	 * @param timeout
	 *            Çekilirken timeout süresi
	 * @param userAgent
	 *            User-Agent bilgisi
	 * @throws MalformedURLException
	 *             Adres formatı yanlış
	 * @throws IOException
	 * 				Çekerken hata, internet vs yok
	 */
	static public InputStream Fetch(String urlString, int timeout,
			String userAgent) throws MalformedURLException, IOException {
		return Fetch(urlString, timeout, userAgent, "UTF-8");
	}

	/**
	 * Verilen adrese HttpGet ile gidip Stream döndürür
	 * 
	 * @param urlString
	 *            Stream yapılacak adres
	 * @param timeout
	 *            Çekilirken timeout süresi
	 * @param userAgent
	 *            User-Agent bilgisi
	 * @param encoding
	 *            Encoding bilgisi
	 * @throws MalformedURLException
	 *             Adres formatı yanlış
	 * @throws IOException
	 * 				Çekerken hata, internet vs yok
	 */
	static public InputStream Fetch(String urlString, int timeout,
			String userAgent, String encoding) throws MalformedURLException,
			IOException {
		HttpParams httpParameters = new BasicHttpParams();

		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 3000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);

		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = timeout;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

		httpClient.getParams().setParameter("http.protocol.element-charset",
				encoding);
		httpClient.getParams().setParameter(
				"http.protocol.allow-circular-redirects", true);
		// An empty userAgent leaves the HTTP client's default User-Agent in place.
		if (!"".equals(userAgent)) {
			httpClient.getParams().setParameter("http.useragent", userAgent);
		}

		HttpGet request = new HttpGet(urlString);
		HttpResponse response = httpClient.execute(request);

		// The caller owns the returned stream and must close it, because it holds the connection
		// open. A response with no entity would fail here.
		return response.getEntity().getContent();

	}

	/**
	 * Verilen Stream değerini Karakter encodingine göre String döndürür
	 * 
	 * @param encoding
	 *            Encoding formatı
	 * @return String
	 * @throws IOException
	 */
	public static String convertStreamToString(InputStream is, String encoding)
			throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, encoding));
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				// Every line, including the last one, gets a "\n", so the result always ends with
				// a newline when the input is not empty, and "\r\n" endings become "\n".
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				// The stream is closed here in every case, so callers must not reuse it.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	public static String convertStreamToString(InputStream is)
			throws IOException {
		return convertStreamToString(is, "UTF-8");
	}

	/**
	 * Sistem saatine göre Mevcut günün tarihini verilen formatta döndürür
	 * 
	 * @param format
	 *            Tarih format tipi
	 * @return Bugünün tarihinin String olarak karşılığı
	 */
	public static String GetDate(String format) {
		return GetDate(false, format, 0);
	}

	/**
	 * Sistem saatine göre Mevcut günün tarihini verilen formatta döndürür
	 * 
	 * @param format Tarih format tipi
	 * @param addDay Günü ileri veya (-) geri çekmek için,  kaç gün
	 * @return Bugünün tarihinin String olarak karşılığı
	 */
	public static String GetDate(String format, int addDay) {
		return GetDate(false, format, addDay);
	}
	
	/**
	 * 
	 * @param morningOptimisation Saat sabaha karşı 7'den küçükse bir gün geride al.
	 * @param format Tarih format tipi
	 * @param addDay Günü ileri veya (-) geri çekmek için,  kaç gün
	 * @return Bugünün tarihinin String olarak karşılığı
	 */
	public static String GetDate(boolean morningOptimisation, String format, int addDay) {
		// The calendar and the formatter are pinned to the "Turkey" zone, so the date follows
		// Turkish local time whatever the device zone.
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("Turkey"));
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setTimeZone(cal.getTimeZone());

		if (morningOptimisation) {
			// Calendar.HOUR is the 12-hour field (0-11), so it must be paired with AM_PM; together
			// they mean "before 07:00". For example, 06:30 gives h=6 and AM_PM=0, so the date
			// moves back one day, while 18:30 gives h=6 and AM_PM=1 and stays.
			int h = cal.get(Calendar.HOUR);
			int AMPM = cal.get(Calendar.AM_PM);

			if (AMPM == 0) {
				if (h < 7) { // Sabaha karşı,
					cal.add(Calendar.DATE, -1);
				}
			}
		}
		// The day offset is applied after the morning shift, so at 03:00 with addDay=1 the result
		// is today's date, not tomorrow's.
		cal.add(Calendar.DATE, addDay);
		String s = sdf.format(cal.getTime());

		return s;
	}

	/**
	 * Verilen tarih bilgisini String olarak verilen formatta döndürür
	 * 
	 * @param date
	 *            Java.util.Date değeri
	 * @param format
	 *            Format bilgisi
	 * @return Verilen tarihin String karşılığı
	 */
	public static String DateToString(Date date, String format) {
		DateFormat formatter;
		String s = "";

		// An invalid format or a null date is swallowed and gives "", so an empty result can mean
		// a failure.
		try {
			formatter = new SimpleDateFormat(format);
			s = formatter.format(date);
		} catch (Exception e) {

		}

		return s;
	}

	/**
	 * Verilen String tarih bilgisini verilen formata göre Date olarak döndürür
	 * 
	 * @param strDate
	 *            Tarihin String değeri
	 * @param format
	 *            Format bilgisi
	 * @return Verilen tarihin Date karşılığı, çevrilemezse null
	 */
	public static Date StringToDate(String strDate, String format) {
		DateFormat formatter;
		Date date = null;

		// Parsing is lenient by default, so an out-of-range value such as month 13 rolls over into
		// the next year instead of returning null.
		try {
			formatter = new SimpleDateFormat(format);
			date = formatter.parse(strDate);
		} catch (Exception e) {

		}

		return date;
	}

	/**
	 * Verilen tarih bilgisini
	 * 
	 * @param date
	 *            Java.util.Date değeri
	 * @return Verilen tarihin String karşılığı
	 */
	public static String DateToString(Date date) {
		return Utility.DateToString(date, Utility.DATE_FORMAT);
	}

	public static void ShareImage(Context c, String title, Uri u) {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("image/jpg");
		sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, u);
		c.startActivity(Intent.createChooser(sharingIntent, "Paylaş"));
	}

	public static void Share(Context c, String title, String link) {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, link);
		c.startActivity(Intent.createChooser(sharingIntent, "Paylaş"));
	}

	/**
	 * Türkçe karakterleri İngilizce karakterlere, html kodları itibariyle
	 * dönüştürür
	 * 
	 * @param str
	 *            Çevirilecek metin
	 * @return Çevrilmiş metin
	 */
	static public String ToEnglishChar(String str) {
		// &#231; ç
		// &#199; Ç
		// &#287; ğ
		// &#286; Ğ
		// &#305; ı
		// &#304; İ
		// &#246; ö
		// &#214; Ö
		// &#351; ş
		// &#350; Ş
		// &#252; ü
		// &#220; Ü

		if (str == null || str.contentEquals("")) {
			str = "";
		} else {
			// Plain letters are handled before entities; the two groups do not overlap, so their
			// order does not change the result.
			str = str.replace("ç", "c");
			str = str.replace("ş", "s");
			str = str.replace("ı", "i");
			str = str.replace("ö", "o");
			str = str.replace("ü", "u");
			str = str.replace("ğ", "g");

			str = str.replace("Ç", "C");
			str = str.replace("Ş", "S");
			str = str.replace("İ", "I");
			str = str.replace("Ö", "O");
			str = str.replace("Ü", "U");
			str = str.replace("Ğ", "G");

			str = str.replace("&#231;", "c");
			str = str.replace("&#199;", "C");
			str = str.replace("&#287;", "g");
			str = str.replace("&#286;", "G");
			str = str.replace("&#305;", "i");
			str = str.replace("&#304;", "I");

			str = str.replace("&#246;", "o");
			str = str.replace("&#214;", "O");
			str = str.replace("&#351;", "s");
			str = str.replace("&#350;", "S");
			str = str.replace("&#252;", "u");
			str = str.replace("&#220;", "U");
		}

		return str;
	}

	/**
	 * Html kodlarını ve hatalı kodlanmış karakterleri Türkçe karakterlere
	 * dönüştürür, 0: karma olarak dönüştürür, 1: küçük harf olarak dönüştürür,
	 * 2: büyük harf olarak dönüştürür
	 * 
	 * @param str
	 *            Çevirilecek metin
	 * @param mode
	 *            Dönüştürme modu
	 * @return Çevrilmiş metin
	 */
	static public String ToTurkishChar(String str, int mode) {
		// &#231; ç
		// &#199; Ç
		// &#287; ğ
		// &#286; Ğ
		// &#305; ı
		// &#304; İ
		// &#246; ö
		// &#214; Ö
		// &#351; ş
		// &#350; Ş
		// &#252; ü
		// &#220; Ü

		if (str == null || str.contentEquals("")) {
			str = "";
		} else {
			// Only modes 0, 1 and 2 convert anything; any other mode returns the text unchanged.
			// Mode 0 keeps case, mode 1 forces lowercase and mode 2 forces uppercase, but only for
			// the letters listed.
			if (mode == 0) {
				str = str.replace("&#231;", "ç");
				str = str.replace("&#199;", "Ç");
				str = str.replace("&#287;", "ğ");
				str = str.replace("&#286;", "Ğ");
				str = str.replace("&#305;", "ı");
				str = str.replace("&#304;", "İ");

				str = str.replace("&#246;", "ö");
				str = str.replace("&#214;", "Ö");
				str = str.replace("&#351;", "ş");
				str = str.replace("&#350;", "Ş");
				str = str.replace("&#252;", "ü");
				str = str.replace("&#220;", "Ü");

				// These letters fix text whose Turkish characters were decoded with the wrong code
				// page: each listed character stands at the byte where the Turkish letter should
				// be.
				str = str.replace("Ý", "İ");
				str = str.replace("ý", "ı");
				str = str.replace("Þ", "Ş");
				str = str.replace("þ", "ş");
				str = str.replace("Ð", "Ğ");
				str = str.replace("ð", "ğ");
			}

			if (mode == 1) {
				str = str.replace("&#231;", "ç");
				str = str.replace("&#199;", "ç");
				str = str.replace("&#287;", "ğ");
				str = str.replace("&#286;", "ğ");
				str = str.replace("&#305;", "ı");
				str = str.replace("&#304;", "ı");

				str = str.replace("&#246;", "ö");
				str = str.replace("&#214;", "ö");
				str = str.replace("&#351;", "ş");
				str = str.replace("&#350;", "ş");
				str = str.replace("&#252;", "ü");
				str = str.replace("&#220;", "ü");

				str = str.replace("Ý", "ı");
				str = str.replace("ý", "ı");
				str = str.replace("Þ", "ş");
				str = str.replace("þ", "ş");
				str = str.replace("Ð", "ğ");
				str = str.replace("ð", "ğ");
			}

			if (mode == 2) {
				str = str.replace("&#231;", "Ç");
				str = str.replace("&#199;", "Ç");
				str = str.replace("&#287;", "Ğ");
				str = str.replace("&#286;", "Ğ");
				str = str.replace("&#305;", "İ");
				str = str.replace("&#304;", "İ");

				str = str.replace("&#246;", "Ö");
				str = str.replace("&#214;", "Ö");
				str = str.replace("&#351;", "Ş");
				str = str.replace("&#350;", "Ş");
				str = str.replace("&#252;", "Ü");
				str = str.replace("&#220;", "Ü");

				str = str.replace("Ý", "İ");
				str = str.replace("ý", "İ");
				str = str.replace("Þ", "Ş");
				str = str.replace("þ", "Ş");
				str = str.replace("Ð", "Ğ");
				str = str.replace("ð", "Ğ");
			}
		}

		return str;
	}

	/**
	 * Tek tırnak gibi dökümanda gelen özel karakterleri çevirir.
	 * 
	 * @param str
	 *            Çevirilecek metin
	 * @return Çevrilmiş metin
	 */
	static public String ToSpecialChar(String str) {
		// &#8217; '
		// &#8216; '
		// &#8230; ...

		if (str == null || str.contentEquals("")) {
			str = "";
		} else {
			str = str.replace("&#8217;", "'");
			str = str.replace("&#8216;", "'");
			str = str.replace("&#8230;", "...");
		}

		return str;
	}

	/**
	 * Versiyon kontrolü yapar eğer uygulama ilk defa açılıyorsa AlertDialog ile
	 * Versiyon değişiklikleri hakkında bilgi verir
	 * 
	 * @param c
	 *            Kontrolün ve AlertDialog'un gösterileceği Context (Activity)
	 */
	public static void VersionControl(Context c) {
		// This is the same preferences file and key that ProcessUpdateAndInstall uses, so the two
		// methods share one "seen version" record.
		final SharedPreferences prefs = c.getSharedPreferences("Version", 0);

		try {
			PackageInfo pInfo = c.getPackageManager().getPackageInfo(
					c.getPackageName(), PackageManager.GET_META_DATA);

			// Only a stored code lower than the installed one shows the notes, so a downgrade
			// shows nothing. A first run reads the default 0 and always counts as an upgrade.
			if (prefs.getLong("lastRunVersionCode", 0) < pInfo.versionCode) {
				// The "versionchange" string is looked up by name at run time. If it is missing,
				// the lookup fails and the exception is not caught here.
				String msg = (String) c.getText(c.getResources()
						.getIdentifier("versionchange", "string", c.getPackageName()));
				ShowAlertDialog(c, "Versiyon Değişiklikleri", msg, true);

				// once we've detected the upgrade, flag is as done
				SharedPreferences.Editor editor = prefs.edit();
				editor.putLong("lastRunVersionCode", pInfo.versionCode);
				editor.commit();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uygulamanın şuanki durumunu karşılaştırıp, eğer uygulama upgrade olmuş
	 * veya yeni kurulmuşsa durum bilgisi olarak versiyon bilgisini ve kurulum or
	 * update olarak bilgiyi gönderir.
	 * 
	 * @param c Google analytics e install/update bilgisini gönderebilmek için gerekli
	 * @param notification Eğer update gerçekleşmişse versiyon değişiklik bilgisini notification olarak iletmek için true, sessiz parametre olabilmesi için false
	 */
	public static void ProcessUpdateAndInstall(Context c, boolean notification) {
		try {
			SharedPreferences prefs = c.getSharedPreferences("Version", 0);

			PackageInfo pInfo = c.getPackageManager().getPackageInfo(
					c.getPackageName(), PackageManager.GET_META_DATA);

			long previousVersion = prefs.getLong("lastRunVersionCode", 0);
			String newVersion = String.valueOf(pInfo.versionCode);

			// Eğer versiyon codu farklı yapmışsa, Kurulum veya upgrade demektir
			if (previousVersion != pInfo.versionCode) {
				// Eğer versiyon kodu farklıysa alert dialog gösteriliyordur
				if (notification) {
					try {
						String msg = (String) c.getText(c.getResources()
								.getIdentifier("versionchange", "string", c.getPackageName()));
						ShowAlertDialog(c, "Versiyon Değişiklikleri", msg, true);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				// Versiyon kodu değiştiği için aynı son versiyonu bir sonraki
				// denemede tekrar etmesin.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putLong("lastRunVersionCode", pInfo.versionCode);
				editor.commit();

				final String appPackage = (String) c.getText(c.getResources()
						.getIdentifier("app_name", "string", c.getPackageName()));
				String action = "Update";

				// A stored value of 0 means no version was ever saved, which is how a fresh
				// install is told apart from an update.
				if (previousVersion == 0) { // Versiyon yok yani kurulum
											// demektir.
					action = "Install";
				}

				// The result of getInstance() is not used; getTracker() is called on the class
				// right after it.
				EasyTracker.getInstance();
				EasyTracker.getTracker().trackEvent(appPackage, newVersion,
						action, previousVersion);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
