/* Stand-in for Google Mobile Ads' AdListener: the ad events that Settings listens to. */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
