/*
 * Orders items by Author alone after ToEnglishChar, the same key that Item.compareTo uses.
 */
package com.brinolio.android.htmlparser;

import com.brinolio.android.helper.Utility;

import java.util.Comparator;

public class ItemStringComparator implements Comparator<Item> {

	@Override
    public int compare(Item item1, Item item2) {
	    return Utility.ToEnglishChar(item1.Author).compareTo(Utility.ToEnglishChar(item2.Author)); 
    }

}
