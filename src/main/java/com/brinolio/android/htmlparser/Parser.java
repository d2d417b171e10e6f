/*
 * Downloads the pages listed in a Schema and turns them into Item objects. Parse fetches each URL
 * and cuts out the outer block between Start and End with GetMessageBlock. GetItems then splits
 * that block into item blocks, each is rewritten with the search/replace pairs, and fields are
 * filled from regex capture groups with links resolved against UrlBase. GetItems and
 * GetMessageBlock share the indicator field, and GetItems reads the schema field that Parse sets,
 * so Parse must run first. Message keeps the raw text of the last page fetched.
 */
package com.brinolio.android.htmlparser;

import com.brinolio.android.helper.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Parser {
	public String Message;
	public String SchemaStr;
	private int indicator;
	private Schema schema;
	public static String DATE_PREFIX = "date:";

	public Parser() {

	}

	/**
	 * Returns the items from all URLs in one list. An IOException on one URL is printed and the
	 * loop moves to the next URL, keeping the items already added. parentFirst and typeFirst are
	 * copied onto each non-WEB item.
	 */
	public ArrayList<Item> Parse(Schema schema, String parentFirst, String typeFirst, String userAgentString) {
		this.schema = schema;
		ArrayList<Item> itemList = new ArrayList<Item>();

		String msg;
		for (int li = 0; li < schema.UrlString.size(); li++) {
			try {
				// With Type "URL" nothing is fetched, so the returned list is empty.
				if (!schema.Type.contentEquals("URL")) {
					String schemaUrl = schema.UrlString.get(li);
					InputStream is = Utility.Fetch(schemaUrl, 10000, userAgentString, schema.Encoding2);
					msg = Utility.convertStreamToString(is, schema.Encoding2);
					Message = msg;				
	
					msg = GetMessageBlock(msg, schema.Start, schema.StartFirstMatch, 0,	schema.End, schema.EndFirstMatch);
					ArrayList<String> al = GetItems(msg);
	
					// The alternate URL at the same index is tried only when the first page yields
					// no item blocks.
					if (al.size() == 0 && schema.AlternateUrlString.size() > li) {
						schemaUrl = schema.AlternateUrlString.get(li);
						is = Utility.Fetch(schemaUrl, 10000, userAgentString, schema.Encoding2);
						msg = Utility.convertStreamToString(is, schema.Encoding2);
						Message = msg;
						
						if (schema.Type.contentEquals("URL")){
							continue;
						}
						msg = GetMessageBlock(msg, schema.Start, schema.StartFirstMatch, 0,	schema.End, schema.EndFirstMatch);
						al = GetItems(msg);
						
					}
					String strItem;
					Item item;
					int i;
					for (String sElement : al) {
						strItem = sElement;
	
						// The pairs run in order, each over the previous result. ItemReplace needs
						// an entry at each ItemSearch index. A pattern with no match leaves the
						// text unchanged because emptyOnFail is false.
						for (i = 0; i < schema.ItemSearch.size(); i++) {
							strItem = GetItemAttribute(strItem,schema.ItemSearch.get(i),schema.ItemReplace.get(i),false);
						}
						item = new Item();
						item.Str = strItem;
						
						// WEB items keep the rewritten block in Str, take the schema's ItemTitle
						// text verbatim as their title, and get no other fields.
						if (schema.Type.contentEquals("WEB")) {
							item.Title = schema.ItemTitle;

							itemList.add(item);
						} else {
							item.Title = GetItemAttribute(strItem, schema.ItemTitle);
							// Blocks where the title pattern finds nothing are dropped.
							if (!"".equals(item.Title)) {
								item.Parent = parentFirst;
								item.Type = typeFirst;
								item.Author = GetItemAttribute(strItem, schema.ItemAuthor);
								item.Description = GetItemAttribute(strItem, schema.ItemDesc);
								// Without ItemLinkReplace the link is capture group 1 of ItemLink.
								// With it, every match in the block is replaced, so the pattern
								// must span the whole block to leave only the link.
								if ("".equals(schema.ItemLinkReplace)) {
									item.Link = ProcessLink(schema.UrlBase,GetItemAttribute(strItem,schema.ItemLink));
								} else {
									item.Link = ProcessLink(schema.UrlBase,GetItemAttribute(strItem,schema.ItemLink,schema.ItemLinkReplace));
								}

								if (schema.ItemImg.length() > 0) {
									item.Img = ProcessLink(schema.UrlBase,	GetItemAttribute(strItem, schema.ItemImg));
								}
								// schemaUrl is the alternate URL when that one was used, which
								// matters for date-prefix patterns that read the date from the
								// URL.
								String d = GetDate(strItem,schema.ItemDate,schema.DateFormat,schemaUrl);
								item.setDate(d, schema.DateFormat);
	
								itemList.add(item);
							}
						}											
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return itemList;
	}

	/**
	 * Matching ignores case by lowering both strings with the Turkish locale, which keeps every
	 * character at the same index, so the offsets still fit the original msg for substring. A
	 * lastIndexOf match before startIndex, or a last end before b, gives no block.
	 */
	private String GetMessageBlock(String msg, String start,
			boolean startFirstMatch, int startIndex, String end,
			boolean endFirstMatch) {
		String msgLowercase = msg.toLowerCase(new Locale("tr"));
		int b;
		if (startFirstMatch) {
			b = msgLowercase.indexOf(start.toLowerCase(new Locale("tr")), startIndex);
		} else {
			b = msgLowercase.lastIndexOf(start.toLowerCase(new Locale("tr")));
		}
		if (b < startIndex) {
			return "";
		}

		int e;
		if (endFirstMatch) {
			e = msgLowercase.indexOf(end.toLowerCase(new Locale("tr")), b);
		} else {
			e = msgLowercase.lastIndexOf(end.toLowerCase(new Locale("tr")));
		}
		if (e < b) {
			return "";
		}

		// The returned block includes the end marker, and indicator points just past it so
		// GetItems resumes there.
		e += end.length();
		indicator = e;
		
		return msg.substring(b, e);

	}

	/**
	 * The loop stops only when GetMessageBlock returns "". With ItemStartFirstMatch false only the
	 * last block is found, since the next pass starts past it.
	 */
	private ArrayList<String> GetItems(String msg) {
		String msgItem;
		ArrayList<String> al = new ArrayList<String>();
		String msgTemp;
		indicator = 0;
		msgTemp = msg;
		// each block found moves indicator past its end, so the next search continues from there
		while (true) {
			msgItem = GetMessageBlock(msgTemp, schema.ItemStart,schema.ItemStartFirstMatch, indicator,schema.ItemEnd, schema.ItemEndFirstMatch);
			if (msgItem.compareTo("") == 0) {
				break;
			}
			al.add(msgItem);
		}

		return al;
	}

	/**
	 * Returns group 1 of the first match, trimmed. If the pattern has no capture group, the
	 * exception is printed and "" comes back. DOTALL lets a pattern span line breaks.
	 */
	private String GetItemAttribute(String itemStr, String pattern) {
		String result = "";
		if (pattern == null || pattern.compareTo("") == 0) {
			return result;
		}
		Pattern p;
		Matcher m;

		try {
			p = Pattern.compile(pattern, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

			m = p.matcher(itemStr);
			if (m.find()) {
				result = m.group(1).trim();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Falls back to the whole input when the replacement gives "" and emptyOnFail is false, so a
	 * search pattern that does not match changes nothing.
	 */
	private String GetItemAttribute(String itemStr, String pattern,String replace, boolean emptyOnFail) {
		String result = GetItemAttribute(itemStr, pattern, replace);
		if (result.length() == 0 && !emptyOnFail) result = itemStr;
	
		return result;
	}
	
	/**
	 * Returns "" when the pattern is empty or invalid or finds no match. Otherwise it returns the
	 * whole input with every match replaced: for example, pattern a(b) with replacement $1 turns
	 * xaby into xby.
	 */
	private String GetItemAttribute(String itemStr, String pattern,	String replace) {
		String result = "";

		if (pattern == null || pattern.length() == 0) {
			return result;
		}
		Pattern p;
		Matcher m;
		try {
			p = Pattern.compile(pattern,Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
			m = p.matcher(itemStr);
			if (!m.find()) {
				return result;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return result;
		}
		try {
			result = m.replaceAll(replace);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * With a pattern starting with date:, the date is the URL's tail of the same length as
	 * dateFormat; for example, format yyyyMMdd takes the URL's last 8 characters. Otherwise the
	 * date is group 1 of the pattern in the block.
	 */
	private String GetDate(String itemStr, String pattern, String dateFormat,String schemaUrl) {
		String date = "";
		if (pattern != "") {
			if (pattern.startsWith(DATE_PREFIX)) {
				int start = schemaUrl.length() - dateFormat.length();
				date = schemaUrl.substring(start);
			}
			else {
				date = GetItemAttribute(itemStr,pattern);
			}
			
			// Only strings longer than 10 characters get the month names spelled in these literals
			// swapped for the two-digit numbers 01 to 12.
			if (date.length() > 10) {
				date = date.replace("Ocak","01");
				date = date.replace("Þubat","02");
				date = date.replace("Mart","03");
				date = date.replace("Nisan","04");
				date = date.replace("Mayýs","05");
				date = date.replace("Haziran","06");
				date = date.replace("Temmuz","07");
				date = date.replace("Aðustos","08");
				date = date.replace("Eylül","09");
				date = date.replace("Ekim","10");
				date = date.replace("Kasým","11");
				date = date.replace("Aralýk","12");
			}
		}
			
		
		return date;
	}
	
	private String ProcessLink(String base, String link) {
		int a;
		int b;

		if (link.startsWith("http://") || link.startsWith("https://")
				|| link.startsWith("ftp://") || link.startsWith("ftps://")) {
			return link;
		} else {
			if (base.endsWith("/")) {
				base = base.substring(0, base.length() - 1);
			}
			
			if (link.startsWith("./")) {
				link = link.substring(2);
			}
			
			if (link.startsWith("/")) {
				link = link.substring(1);
			}

			// strip the last path segment of base for a leading "../", keeping the scheme's "//"
			while (link.startsWith("../")) {
				link = link.substring(3);

				a = base.lastIndexOf("/");
				b = base.lastIndexOf("//");
				if (a != b + 1) {
					if (a > 0) {
						base = base.substring(0, a);
					}
				}
			}
			String s = base;
			if (s.endsWith("/")) {
				s = s.substring(0, s.length() - 1);
			}

			return s + "/" + link;
		}
	}
}
