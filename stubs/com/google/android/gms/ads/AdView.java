/*
 * Stand-in for Google Mobile Ads' banner view: no network and no ad content. It is an empty view
 * of the banner's size once an ad is loaded, until it is destroyed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdSize adSize;
	private String adUnitId;
	private AdRequest request;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		this.request = request;
		requestLayout();
	}

	public void destroy() {
		this.request = null;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (request == null || adSize == null) {
			setMeasuredDimension(0, 0);
		} else {
			float density = getResources().getDisplayMetrics().density;
			setMeasuredDimension((int) (adSize.getWidth() * density),
					(int) (adSize.getHeight() * density));
		}
	}
}
