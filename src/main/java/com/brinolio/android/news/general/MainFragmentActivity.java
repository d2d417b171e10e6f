/*
 * Builds a swipeable pager of content pages from stored schemas, keeping only the schemas whose
 * types appear in the intent's TYPELIST, and names each page in a fading title strip. onCreate
 * adds a ViewPager to the inflated layout and loads the schemas from the database. It then hands
 * each kept schema, as an argument bundle, to the nested adapter, which creates the page's
 * fragment class when the pager asks for it. If any schema of type "1" or "2" was added, a list
 * page of their names is inserted at position 0 and the pager opens at page 1. In that case the
 * options menu also gains an item that returns to page 0, and Titles pages move the pager through
 * onFragmentChange.
 */
package com.brinolio.android.news.general;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.brinolio.android.advertisement.AdvertisementFragmentActivity;
import com.brinolio.android.haber.main.R;
import com.brinolio.android.news.db.DatabaseProvider;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class MainFragmentActivity extends
		AdvertisementFragmentActivity implements Callback {

	TabsAdapter mTabsAdapter;
	/**
	 * Created during field initialisation, before onCreate runs, with the activity itself as its
	 * context.
	 */
	DatabaseProvider dp = new DatabaseProvider(MainFragmentActivity.this);
	SchemaUtility schemaUtility;
	String title = "";
	ViewPager mViewPager;
	/**
	 * Set only when the source-list page is inserted; onCreateOptionsMenu reads it to decide
	 * whether to inflate the list menu.
	 */
	boolean activateListMenu = false;
	TextView tabText, tabCenter;

	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes first; it
		// enables the action bar spinner that this activity and its fragments switch on and off.
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		
		mViewPager = new ViewPager(this);
		// The pager needs a view id because FragmentPagerAdapter builds the tags of the fragments
		// it keeps from the container's id.
		mViewPager.setId(R.id.pager);
		// With a zero height and weight 1, the pager's size comes from the space the linear layout
		// has left after its other children.
		mViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		setContentView(R.layout.viewpager);
		
		LinearLayout ll = (LinearLayout)findViewById(R.id.articleDetailLL);
		ll.addView(mViewPager);
		
		// The indicator is taken from the inflated layout and passed to the adapter, which binds
		// it to the pager.
		TitlePageIndicatorFade titleIndicator = (TitlePageIndicatorFade) ll.findViewById(R.id.titles);

		
		super.onCreate(savedInstanceState);
		

		// A schema gets a page only when its Type string is contained in this list.
		ArrayList<String> typeList = getIntent()
				.getStringArrayListExtra("TYPELIST");

		title = getIntent().getStringExtra("TITLE");
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(title);
		
		// Starts with the spinner hidden; News pages turn it on while loading and hide it again
		// when their items arrive.
		setSupportProgressBarIndeterminateVisibility(false);

		schemaUtility = dp.LoadSchemas();
		
		// Collects only the names of type "1" and "2" schemas, in schema order; these become the
		// entries of the source-list page.
		ArrayList<String> titles = new ArrayList<String>();
		

		mTabsAdapter = new TabsAdapter(this, mViewPager, titleIndicator);
		

		// Page classes by type: "1" and "2" become News, "3" and "9" FragmentWebview, "7"
		// MultimediaView, "8" Youtube, and any other type gets no page. For example, with TYPELIST
		// ["1","3"] and schemas A(1), B(3), C(2), the pages are A then B, and C is skipped.
		for (int i = 0; i < schemaUtility.SchemaList.size(); i++) {
			if (typeList.contains(schemaUtility.SchemaList.get(i).Type)) {
				Bundle b1 = new Bundle();
				b1.putString("SCHEMATEXT", schemaUtility.SchemaList.get(i).SchemaStr);
				b1.putString("NAME", schemaUtility.SchemaList.get(i).Name);
				b1.putString("TYPE", schemaUtility.SchemaList.get(i).Type);
				
				if(schemaUtility.SchemaList.get(i).Type.compareTo("1")==0 || schemaUtility.SchemaList.get(i).Type.compareTo("2")==0){
					// The action bar tab passed here is not stored by the adapter; the page title
					// comes from NAME in the bundle.
					mTabsAdapter
					.addTab(
							bar.newTab().setText(
									schemaUtility.SchemaList.get(i).Name),
							News.class, b1);
					titles.add(schemaUtility.SchemaList.get(i).Name);
				}
				if(schemaUtility.SchemaList.get(i).Type.compareTo("3")==0){
					mTabsAdapter
					.addTab(
							bar.newTab().setText(
									schemaUtility.SchemaList.get(i).Name),
							FragmentWebview.class, b1);
				}
				if(schemaUtility.SchemaList.get(i).Type.compareTo("7")==0){
					mTabsAdapter
					.addTab(
							bar.newTab().setText(
									schemaUtility.SchemaList.get(i).Name),
							MultimediaView.class, b1);
				}
				if(schemaUtility.SchemaList.get(i).Type.compareTo("8")==0){
					mTabsAdapter
					.addTab(
							bar.newTab().setText(
									schemaUtility.SchemaList.get(i).Name),
									Youtube.class, b1);
				}
				if(schemaUtility.SchemaList.get(i).Type.compareTo("9")==0){
					mTabsAdapter
					.addTab(
							bar.newTab().setText(
									schemaUtility.SchemaList.get(i).Name),
							FragmentWebview.class, b1);
				}


			}

		}

		// The list page is inserted at index 0, shifting every schema page up by one. In the
		// example above, the pages become [list, A, B].
		if (titles.size() > 0) {
			Bundle b1 = new Bundle();
			b1.putStringArrayList("TITLES", titles);
			b1.putString("NAME", "KAYNAKLAR");
			mTabsAdapter.addTab(bar.newTab().setText("KAYNAKLAR"),
					Titles.class, b1, 0);

			// Page 1 is the first schema page after the list, so the user starts on content rather
			// than on the list.
			mTabsAdapter.mViewPager.setCurrentItem(1);

			activateListMenu = true;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The list menu is inflated only when a list page exists, because its sourcelist item
		// jumps to page 0.
		if (activateListMenu) {
			MenuInflater inflater = getSupportMenuInflater();
			inflater.inflate(R.menu.listmenu, menu);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		if (item.getItemId() == android.R.id.home) {
			// The up button in the action bar behaves like back. Both checks fall through to the
			// superclass, so the return value is the superclass's.
			onBackPressed();
		}

		if (item.getItemId() == R.id.sourcelist) {
			mTabsAdapter.mViewPager.setCurrentItem(0);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Keeps an ordered list of page descriptions, each a fragment class plus its arguments, and
	 * creates a fresh fragment from one whenever the pager calls getItem. It also listens for page
	 * changes to keep the title indicator in step, and for action bar tab selection to move the
	 * pager.
	 */
	public static class TabsAdapter extends FragmentPagerAdapter implements
			ActionBar.TabListener, ViewPager.OnPageChangeListener {
		private final Context mContext;
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
		private final ViewPager mViewPager;
		private TitlePageIndicatorFade titlePageIndicator;

		static final class TabInfo {
			private final Class<?> fragmentClass;
			private final Bundle fragmentArgs;

			TabInfo(Class<?> fragmentClass, Bundle fragmentArgs) {
				this.fragmentClass = fragmentClass;
				this.fragmentArgs = fragmentArgs;
			}
		}

		/**
		 * The adapter is attached to the pager before the indicator is bound, so the indicator
		 * sees a pager that already has an adapter. This object then becomes the pager's
		 * page-change listener, which is why onPageSelected forwards the position to the
		 * indicator.
		 */
		public TabsAdapter(SherlockFragmentActivity activity, ViewPager pager, TitlePageIndicatorFade titleIndicator) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mViewPager = pager;
			mViewPager.setAdapter(this);
			titlePageIndicator = titleIndicator;
			titlePageIndicator.setViewPager(mViewPager);
			mViewPager.setOnPageChangeListener(this);

		}

		public void addTab(ActionBar.Tab tab, Class<?> fragmentClass,
				Bundle args) {

			// Appends a page and notifies the pager so that getCount and the titles refresh.
			TabInfo info = new TabInfo(fragmentClass, args);
			mTabs.add(info);
			notifyDataSetChanged();
		}

		public void addTab(ActionBar.Tab tab, Class<?> fragmentClass,
				Bundle args, int index) {

			TabInfo info = new TabInfo(fragmentClass, args);
			// Inserts at index, moving the page previously there and every later page up by one
			// position.
			mTabs.add(index, info);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Fragment.instantiate builds the class by name with the stored bundle as its
			// arguments, so each page fragment receives SCHEMATEXT, NAME and TYPE from onCreate.
			TabInfo info = mTabs.get(position);
			Fragment f = Fragment.instantiate(mContext,
					info.fragmentClass.getName(), info.fragmentArgs);
			return f;
		}

		@Override
		public CharSequence getPageTitle(int position) {
		    // Every bundle added in onCreate sets NAME, including the fixed label used for the
		    // list page.
		    return mTabs.get(position).fragmentArgs.getCharSequence("NAME");
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			titlePageIndicator.setCurrentItem(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

 		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Finds the stored page whose TabInfo is the very object used as the tab's tag,
			// compared by reference, and moves the pager and the indicator to it. When no page
			// matches, nothing moves.
			Object tag = tab.getTag();
			for (int i = 0; i < mTabs.size(); i++) {
				if (mTabs.get(i) == tag) {
					mViewPager.setCurrentItem(i);
					titlePageIndicator.setCurrentItem(i);
				}
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab,
				FragmentTransaction ft) {

		}

		@Override
		public void onTabReselected(ActionBar.Tab tab,
				FragmentTransaction ft) {

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics start and stop are each wrapped so that a tracking failure is only logged and
		// the lifecycle continues.
		try {
			EasyTracker.getInstance().activityStart(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			EasyTracker.getInstance().activityStop(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onFragmentChange(int position) {
		// Called by Titles with the tapped row's position plus one; the true argument scrolls to
		// the page with animation.
		mViewPager.setCurrentItem(position, true);

	}
}
