/*
 * Reports whether the device's active network is connected, asking the system connectivity service
 * through the context given at construction.
 */
package com.pelverio.cutpastephoto;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class CutPasteConnectionDetector {
	private final Context mContext;

	public CutPasteConnectionDetector(Context context) {
		mContext = context;
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		}
		// With no active network this is null, which counts as offline.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
