/*
 * Orders items by calendar day, newest day first, and breaks ties by Author after ToEnglishChar,
 * including ties between two undated items. Formatting to yyyyMMdd and parsing back drops the time
 * of day, so items from the same day but different hours tie.
 */
package com.brinolio.android.htmlparser;

import com.brinolio.android.helper.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class ItemDateComparator implements Comparator<Item> {

	@Override
    public int compare(Item item1, Item item2) {
	    int result ;
	    if (item1.Date == null && item2.Date == null) {
	    	result = 0;
	    } else if (item1.Date == null) {
	    	// An undated first item sorts before any dated one.
	    	result = -1;
	    } else if (item2.Date == null) {
	    	result = 1;
	    } else {
	
		    // compare by day only, newest first
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		    Date d1;
			try {
				d1 = sdf.parse(sdf.format(item1.Date));
				Date d2 = sdf.parse(sdf.format(item2.Date));
				result = d2.compareTo(d1);				
			} catch (ParseException e) {
				result = 0;
				e.printStackTrace();
			}			
			
	    }

	    if (result == 0) {
		    return Utility.ToEnglishChar(item1.Author).compareTo(Utility.ToEnglishChar(item2.Author)); 
	    }
	    return result;
    }
}
