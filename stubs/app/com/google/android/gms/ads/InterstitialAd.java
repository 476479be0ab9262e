/*
 * Stand-in for the Google Mobile Ads SDK's full-screen ad, which no registry here serves. It loads
 * no ad, so isLoaded() stays false and show() is never reached by the app.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
