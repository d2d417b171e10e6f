/*
 * List adapter that draws each parsed Item as a row with a date, title, description and author
 * image. getView reuses the recycled row view when it gets one, fills the text fields through
 * Html.fromHtml after character conversion, and starts a download for the author picture. Each
 * adapter makes its own DatabaseProvider, which Destroy closes.
 */
package com.brinolio.android.news.general;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinolio.android.haber.main.R;
import com.brinolio.android.helper.ImageDownloader;
import com.brinolio.android.helper.Utility;
import com.brinolio.android.htmlparser.Item;
import com.brinolio.android.news.db.DatabaseProvider;

import java.util.List;

public class  ArticleListAdapter extends ArrayAdapter<Item> {

	private Context mContext;

	public List<Item> items;

	private DatabaseProvider dp;
	
	public ArticleListAdapter(Context context, int textViewResourceId, List<Item> items) {
		// The items are kept in a field but not passed to the superclass, so getItem and getCount
		// see only what is added through ArrayAdapter's own methods.
		super(context, textViewResourceId);
		this.mContext = context;
		this.items = items;

		dp = new DatabaseProvider(mContext);
	}

	public ArticleListAdapter(Context context, int textViewResourceId, List<Item> items, String key) {
		super(context, textViewResourceId);
		this.mContext = context;
		this.items = items;
		dp = new DatabaseProvider(mContext);				

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Inflates a new row only when there is no view to recycle; a recycled row keeps its old
		// contents until the fields below overwrite them.
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.articlerow, null);
		}

		Item i = getItem(position);
		if (i != null) {
			TextView td = (TextView) v.findViewById(R.id.txtDate);
			TextView tt = (TextView) v.findViewById(R.id.txtTitle);
			TextView bt = (TextView) v.findViewById(R.id.bottomtext);
			ImageView ivAuthor = (ImageView) v.findViewById(R.id.ivauthor);

			if(ivAuthor!= null && i.Img != "") {
				setAuthorImage(i.Author, i.Img, ivAuthor);
			}
			
			if (td != null) {
				// A date equal to today's date string, both formatted with DATE_FORMAT, is shown
				// in the "today" color, and any other date in the description color.
				String date = i.getDate(Utility.DATE_FORMAT);
				td.setText(date);

				if(date != "")
				{
					if(Utility.GetDate(Utility.DATE_FORMAT).compareTo(date) == 0)
						td.setTextColor(mContext.getResources().getColor(R.color.date_text_today));
					else
						td.setTextColor(mContext.getResources().getColor(R.color.desc_text));
				}
			}

			if (tt != null) {
				tt.setText(Html.fromHtml(Utility.ToSpecialChar(Utility.ToTurkishChar(i.Title, 0))), TextView.BufferType.SPANNABLE);
				
				// A title without a description may wrap onto several lines; with a description it
				// stays on one line so the bottom text has room.
				if("".equals(i.Description))
					tt.setSingleLine(false);
				else
					tt.setSingleLine(true);
					
			}

			if (bt != null) {
				if(i.Description != "")
					bt.setText(Html.fromHtml(Utility.ToSpecialChar(Utility.ToTurkishChar(i.Description, 0))), TextView.BufferType.SPANNABLE);
				else
					bt.setText("");
			}
			
		}
		
		if((position % 2) == 0) {
			v.setBackgroundResource(R.color.listColor);  
		}else{
			v.setBackgroundResource(R.color.listColor);  			
		}

		return v;
	}

	/**
	 * Downloads the image into the view with an empty placeholder drawable. When there is no URL,
	 * or when starting the download throws, the view is hidden instead.
	 */
	private void setAuthorImage(String name, String urlString, ImageView ivAuthor) {
		try {
			if( ivAuthor != null) {
				if(urlString != null && urlString != "") {
					ivAuthor.setVisibility(View.VISIBLE);
					ImageDownloader id = new ImageDownloader(General.UserAgentString);
					id.download(urlString, ivAuthor, R.drawable.empty);
				}
				else {
					ivAuthor.setVisibility(View.GONE);
					ivAuthor.setBackgroundColor(Color.WHITE);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				ivAuthor.setVisibility(View.GONE);
				ivAuthor.setBackgroundColor(Color.WHITE);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Looks the item up by index in the list given at construction, then removes that same object
	 * from the adapter's contents.
	 */
	public void RemoveItem(int index) {
		remove(items.get(index));
	}

	/**
	 * Closes the shared static connection and helper, which also affects every other
	 * DatabaseProvider.
	 */
	public void Destroy() {
		if(dp != null)
			dp.CloseDB();
		
	}
}
