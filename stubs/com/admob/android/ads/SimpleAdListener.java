/*
 * Stand-in for the AdMob SDK's SimpleAdListener (an ad service, not rebuilt here): the base listener
 * whose own handling of each ad callback does nothing.
 */
package com.admob.android.ads;

public class SimpleAdListener {
	public void onFailedToReceiveAd(AdView adView) {
	}

	public void onFailedToReceiveRefreshedAd(AdView adView) {
	}

	public void onReceiveAd(AdView adView) {
	}

	public void onReceiveRefreshedAd(AdView adView) {
	}
}
