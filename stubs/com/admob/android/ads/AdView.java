/*
 * Stand-in for the AdMob SDK's AdView (an ad service, not rebuilt here): an empty view that asks for
 * an ad when it is shown; no ad can be had, so its listener always hears that none was received.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private SimpleAdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(SimpleAdListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (listener != null) listener.onFailedToReceiveAd(this);
	}
}
