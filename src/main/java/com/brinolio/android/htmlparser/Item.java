/*
 * Holds one parsed entry whose text fields are set by the constructors or directly. Its date is
 * kept as a Date parsed through Utility and is formatted back on request. getDate returns "" when
 * no date is set or when formatting throws. compareTo gives ordering by author, and copy gives a
 * shallow copy.
 */
package com.brinolio.android.htmlparser;

import com.brinolio.android.helper.Utility;

import java.util.Date;

public class Item  implements Comparable<Item>
{
	/**
	 * Default pattern used by getDate() and by the six-argument constructor; it is not final, so
	 * code elsewhere can reassign it.
	 */
	public static String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z";
	public String Type;
	public String Parent;
	public String Title;
	public String Link;
	public String Author;
	public String Description;
	public String Img;
	public Date Date;
	public String Str;
	
	public void setDate(String date, String dateFormat) {
		Date = Utility.StringToDate(date, dateFormat);
	}
	
	public String getDate() {
		return getDate(Item.DATE_FORMAT);
	}
	
	public String getDate(String format) {
		String s = "";
		try
		{
			s = Date == null ? "" : Utility.DateToString(Date,format);
		}
		catch (Exception e)
		{
			
		}
		return s;
	}

	public Item()
	{
		
	}
	public Item(String author, String title, String desc, String link, String img)
	{
		Title = title;
		Author = author;
		Link = link;
		Description = desc;
		Img = img;
		
	}
	
	public Item(String author, String title, String desc, String link, String img, String date)
	{
		Title = title;
		Author = author;
		Link = link;
		Description = desc;
		Img = img;
		
		setDate(date,DATE_FORMAT);
	}
	
	public Item(String author, String title, String desc, String link, String img, String date, String dateFormat)
	{
		Title = title;
		Author = author;
		Link = link;
		Description = desc;
		Img = img;
		
		setDate(date,dateFormat);
	}
	
	@Override
	public int compareTo(Item item) {
		if (item == null)
		{
			return 1;
		}
		
		return Utility.ToEnglishChar(this.Author).compareTo(Utility.ToEnglishChar(item.Author)); 
	}
	
	/**
	 * The new item shares the same Date instance, and its Type, Parent and Str stay null.
	 */
	public Item copy()
	{
		Item item = new Item(this.Author,this.Title,this.Description,this.Link,this.Img);
		item.Date = this.Date;
		
		return item;
	}

}
