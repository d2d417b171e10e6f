/*
 * Holds the settings Parser follows to scrape a site. These are outer and item markers with first-
 * or last-match flags, regex patterns for item fields, search/replace pairs, encodings, URL lists
 * and a Type mode. The field initializers give defaults, and the JSON constructors overwrite them
 * through deserializeFromJSONObj, where key picks which URL array to load. URLs and search/replace
 * strings pass through ProcessLink, which expands a date(...) placeholder at load time, so a
 * Schema keeps the dates of the moment it was built.
 */
package com.brinolio.android.htmlparser;

import com.brinolio.android.helper.Utility;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Schema {
	public boolean StartFirstMatch = true;
	public String Start = "<ul class=\"resimList\">";
	public boolean EndFirstMatch = true;
	public String End = "</ul>";

	public boolean ItemStartFirstMatch = true;
	public String ItemStart = "<li>";
	public boolean ItemEndFirstMatch = true;
	public String ItemEnd = "</li>";
	/**
	 * Search patterns and their replacements, matched by index; Parser applies them in order to
	 * each item block.
	 */
	public ArrayList<String> ItemSearch = new ArrayList<String>();
	public ArrayList<String> ItemReplace = new ArrayList<String>();

	public String ItemTitle = "</strong>(.*?)</a>";
	public String ItemAuthor = "<strong>(.*?)</strong>";
	public String ItemLink = "";
	public String ItemLinkReplace = "";
	/**
	 * Under Parser's DOTALL flag the greedy .* reaches the last src="..." in the block, not
	 * necessarily the one on the first img tag.
	 */
	public String ItemImg = "<img.*src=\"([^\"]*)\"";
	public String ItemDate;
	public String Encoding = "UTF-8";
	public String Encoding2 = "UTF-8";

	public String DateFormat;
	
	public ArrayList<String> UrlString = new ArrayList<String>();
	public ArrayList<String> AlternateUrlString = new ArrayList<String>();
	public String UrlBase = "http://cep.sabah.com.tr";
	/**
	 * Parser treats "URL" as no fetching, "WEB" as keeping the raw blocks, and any other value as
	 * full field parsing.
	 */
	public String Type = "PARSE";
	/**
	 * key chooses the array inside the UrlString and AlternateUrlString objects; DEFAULT_KEY is
	 * the fallback for UrlString only.
	 */
	private String key = "0";
	private String DEFAULT_KEY = "0";

	public String ItemDesc;

	public Schema() {

	}
	
	public Schema(String ser, String key) throws JSONException {
		this.key = key;
		JSONObject jsonObj = new JSONObject(ser);
		
		deserializeFromJSONObj(jsonObj);
	}

	public Schema(JSONObject jsonObj, String key) throws JSONException {
		this.key = key;
		
		deserializeFromJSONObj(jsonObj);
	}
	
	/**
	 * Keys read with plain getString or getBoolean are required, and a missing one throws
	 * JSONException out of the constructor. ItemSearch, ItemReplace, ItemLinkReplace,
	 * AlternateUrlString and Type are optional and keep their defaults when absent, and Encoding2
	 * falls back to Encoding.
	 */
	private void deserializeFromJSONObj(JSONObject jsonObj)
            throws JSONException {		
		int i;

		this.StartFirstMatch = jsonObj.getBoolean("StartFirstMatch");
		this.Start = jsonObj.getString("Start");
		this.EndFirstMatch = jsonObj.getBoolean("EndFirstMatch");
		this.End = jsonObj.getString("End");

		this.ItemStartFirstMatch = jsonObj.getBoolean("ItemStartFirstMatch");
		this.ItemStart = jsonObj.getString("ItemStart");
		this.ItemEndFirstMatch = jsonObj.getBoolean("ItemEndFirstMatch");
		this.ItemEnd = jsonObj.getString("ItemEnd");

		// A failure on ItemSearch stops before ItemReplace is read, so both lists stay empty.
		try {
			JSONArray searchArr = jsonObj.getJSONArray("ItemSearch");
			for (i = 0; i < searchArr.length(); i++) {
				this.ItemSearch.add(ProcessLink(searchArr.getString(i)));
			}

			JSONArray replaceArr = jsonObj.getJSONArray("ItemReplace");
			for (i = 0; i < replaceArr.length(); i++) {
				this.ItemReplace.add(ProcessLink(replaceArr.getString(i)));
			}
		} catch (Exception e) 
		{
			
		}

		this.ItemTitle = jsonObj.getString("ItemTitle");
		this.ItemAuthor = jsonObj.getString("ItemAuthor");
		this.ItemDesc = jsonObj.getString("ItemDesc");
		this.ItemLink = jsonObj.getString("ItemLink");
		try
		{
			this.ItemLinkReplace = jsonObj.getString("ItemLinkReplace");
		} catch (Exception e)
		{
			
		}
		this.ItemDate = jsonObj.getString("ItemDate");
		this.DateFormat = jsonObj.getString("DateFormat");
		// URLs may contain a date(...) function used for dynamic webpages:
		// http://www.cnnturk.com/include-date(yyyyMMdd).html
		// There are two options for this:
		// 1.current date: http://www.cnnturk.com/include-date(yyyyMMdd)
		// 2.past or future date: http://www.cnnturk.com/include-date(yyyyMMdd,-2)
		// In the 2. example, the date is set to 2 days earlier with -2.

		this.ItemImg = jsonObj.getString("ItemImg");
		
		this.ItemDate = jsonObj.getString("ItemDate");

		// An empty Encoding keeps the default UTF-8.
		String encoding = jsonObj.getString("Encoding");
		if (encoding != null && encoding.compareTo("") != 0 )
		{
			this.Encoding = encoding;
		}
		
		encoding = "";
		try
		{
			encoding = jsonObj.getString("Encoding2");
		}
		catch (Exception e)
		{
			
		}
		// Encoding2 is the encoding Parser uses to fetch and decode pages; when it is absent or
		// empty it copies Encoding.
		if (encoding != null && encoding.compareTo("") != 0 )
		{
			this.Encoding2 = encoding;
		}
		else
		{
			this.Encoding2 = this.Encoding;
		}
		
		JSONObject urlobj = jsonObj.getJSONObject("UrlString");
		JSONArray urlArr = new JSONArray();
		// Falls back to the DEFAULT_KEY array when this key has none; if that one is missing too,
		// the JSONException propagates.
		try {
			urlArr = urlobj.getJSONArray(this.key);
		} catch (Exception e) {
			urlArr = urlobj.getJSONArray(this.DEFAULT_KEY);
		}
		for (i = 0; i < urlArr.length(); i++) {
			this.UrlString.add(ProcessLink(urlArr.getString(i)));
		}

		// optional alternate url
		try {
			urlobj = jsonObj.getJSONObject("AlternateUrlString");
			urlArr = urlobj.getJSONArray(this.key);
			for (i = 0; i < urlArr.length(); i++) {
				this.AlternateUrlString.add(ProcessLink(urlArr.getString(i)));
			}
		} catch (Exception e) {
		}

		this.UrlBase = jsonObj.getString("UrlBase");

		try {
			this.Type = jsonObj.getString("Type");
		} catch (Exception e) 
		{
			
		}
	}
	
	/**
	 * Replaces the first date(format) or date(format,offset) with the output of Utility.GetDate.
	 * The offset group takes an optional minus sign and a single digit; for date(yyyyMMdd,-2),
	 * group 1 is yyyyMMdd and group 3 is -2.
	 */
	private String ProcessLink(String link) {
		Pattern p = Pattern.compile("date\\((.*?)(,(-?\\d))?\\)");
		Matcher m = p.matcher(link);
		if (m.find()) {
			String dateFormat = m.group(1);
			int addDay = 0;
			if (m.groupCount() > 1) {
				try {
					addDay = Integer.parseInt(m.group(3).trim());
				} catch (Exception e) {
					// ignore the day offset if it is missing or invalid, just use the date format
				}
			}
			String date = Utility.GetDate(dateFormat, addDay);
			link = m.replaceFirst(date);
		}
		return link;
	}
}
