/* Stand-in for the Google Maps v1 add-on's MapController: with no map drawn, it moves nothing. */
package com.google.android.maps;

public class MapController {

	public void setCenter(GeoPoint point) {
	}

	public void animateTo(GeoPoint point) {
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
	}
}
