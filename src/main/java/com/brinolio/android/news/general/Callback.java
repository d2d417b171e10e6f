/*
 * Lets a fragment tell its host which fragment index to switch to.
 */
package com.brinolio.android.news.general;

public interface Callback {
	void onFragmentChange(int index);
}
