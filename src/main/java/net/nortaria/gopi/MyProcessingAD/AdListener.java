/*
 * Logs each ad-receive and ad-failure callback at warning level under one fixed tag. It then hands
 * the event on to the base listener, so the base class behaviour is kept.
 */
package net.nortaria.gopi.MyProcessingAD;

import android.util.Log;

import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;

class AdListener extends SimpleAdListener {
	@Override
	public void onFailedToReceiveAd(AdView adView) {
		Log.w("foo-app", "failed to receive ad");
		super.onFailedToReceiveAd(adView);
	}

	@Override
	public void onFailedToReceiveRefreshedAd(AdView adView) {
		Log.w("foo-app", "failed to receive refreshed ad");
		super.onFailedToReceiveRefreshedAd(adView);
	}

	@Override
	public void onReceiveAd(AdView adView) {
		Log.w("foo-app", "receive ad");
		super.onReceiveAd(adView);
	}

	@Override
	public void onReceiveRefreshedAd(AdView adView) {
		Log.w("foo-app", "receive refreshed ad");
		super.onReceiveRefreshedAd(adView);
	}
}
