/*
 * Stand-in for the ad network's activity: the ad service is not rebuilt here, so this is a plain
 * ActionBarSherlock activity that shows no ads.
 */
package com.brinolio.android.advertisement;

import com.actionbarsherlock.app.SherlockActivity;

public class AdvertisementActivity extends SherlockActivity {
}
