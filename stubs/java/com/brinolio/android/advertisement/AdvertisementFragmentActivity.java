/*
 * Stand-in for the ad network's fragment activity: the ad service is not rebuilt here, so this is
 * a plain ActionBarSherlock fragment activity that shows no ads.
 */
package com.brinolio.android.advertisement;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class AdvertisementFragmentActivity extends SherlockFragmentActivity {
}
