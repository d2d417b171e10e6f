/*
 * Article screen that takes newspaper, type and author from the launching Intent's extras. It
 * remembers a per-newspaper font size in the parameter table under the key newspaper +
 * "_FontSize". Init loads that size before passing it to the base class, and ChangeFontSize writes
 * each new choice back.
 */
package com.brinolio.android.news.general;

import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.brinolio.android.news.db.DatabaseProvider;

public class ArticleActivity extends com.brinolio.android.helper.ArticleActivity  {
    DatabaseProvider dp;
    private String newspaper="";
    private String type="";
    private String author = "";
    private boolean addFontText = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The extras are read before super.onCreate, so these fields are set before the base
    	// class's setup runs.
    	dp = new DatabaseProvider(this);
        Bundle b = getIntent().getExtras();
        newspaper = b.getString("NEWSPAPER");
        type=b.getString("TYPE");
        author=b.getString("AUTHOR");

        super.onCreate(savedInstanceState);
        
        getSupportActionBar().setTitle(author);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	return super.onCreateOptionsMenu(menu);
    }
 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {   	
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * If the stored string is empty or not a TextSize name, valueOf throws and the passed-in size
     * is kept. The flag then records that the key counts as absent, so the later save inserts
     * instead of updating.
     */
    @Override
	public boolean Init(WebSettings.TextSize fontSize) {
		try
		{
			String fontSizeStr = dp.GetParameterValue(newspaper+"_FontSize");
			fontSize = WebSettings.TextSize.valueOf(fontSizeStr);
		}
		catch(Exception ex)
		{
			addFontText = true;
		}
		return super.Init(fontSize);
	}
    
    @Override
    public void ChangeFontSize(WebSettings.TextSize fontSize) {
   	 super.ChangeFontSize(fontSize);
   	 try
   	 {
   		 // Chooses between insert and update according to what Init found; once the insert
   		 // succeeds, later changes update.
   		 if(addFontText)
   			 addFontText = dp.AddParameterValue(newspaper+"_FontSize", fontSize.name()) < 0;
   		 else
   			 dp.UpdateParameterValue(newspaper+"_FontSize", fontSize.name());
   	 }
   	 catch(Exception ex)
   	 {
   		 
   	 }
   }
    
    
    
}
