/*
 * Plots every offer of the JSON array in the "arrayOfertas" extra as a marker on a map. onCreate
 * builds one ExtItemizedOverlay from the offers' latitude, longitude, title and partner address,
 * centres the map on the last offer and zooms to the span of all markers. carregaOferta opens
 * detalheOferta with one offer, passed as the "jOferta" extra that screen parses.
 */
package br.com.sollevel.tambaquiurbano;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class geoTamba extends MapActivity {

	/**
	 * Set in onCreate; stays null if the extra is not a valid JSON array.
	 */
	private JSONArray arrayOfertas;
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	public void setArrayOfertas(JSONArray ofertas) {
		this.arrayOfertas = ofertas;
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		
		try {
			this.setArrayOfertas(new JSONArray(bundle.getString("arrayOfertas")));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		setContentView(R.layout.mapa_parceiro);
		
		try {
			
			MapView mapView = (MapView) findViewById(R.id.mapview);
			mapView.setBuiltInZoomControls(true);

			List<Overlay> mapOverlays = mapView.getOverlays();
			Drawable drawable = this.getResources().getDrawable(R.drawable.icone32);
			ExtItemizedOverlay itemizedoverlay = new ExtItemizedOverlay(drawable, this);

			GeoPoint point = null;
			double _ultLat = 0;
			double _ultLon = 0;
			
			for (int i=0; i< arrayOfertas.length(); i++) {

				JSONObject oferta = arrayOfertas.getJSONObject(i);
				
				double lat = Double.valueOf(oferta.getString("latitude"));
				double lon = Double.valueOf(oferta.getString("longitude"));
				String titulo = oferta.getString("tituloOferta");
				String endereco = oferta.getString("enderecoParceiro");
				
				_ultLat = lat;
				_ultLon = lon;
				
				System.out.println("percorrendo "+lat+" / "+lon);
				
				// GeoPoint takes integer microdegrees, so -3.1 becomes -3100000, with the cast
				// truncating any further digits.
				point = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
				
				OverlayItem overlayitem = new OverlayItem(point, titulo, endereco);
				itemizedoverlay.addOverlay(overlayitem);
				mapOverlays.add(itemizedoverlay);
			}
			
			MapController mapController = mapView.getController();
			// Centres on the last offer in the array, or on 0,0 when the array is empty.
			mapController.setCenter(new GeoPoint( (int) (_ultLat * 1E6), (int) (_ultLon * 1E6)));
			mapController.animateTo(new GeoPoint( (int) (_ultLat * 1E6), (int) (_ultLon * 1E6)));
			// Zooms so that the overlay's latitude and longitude spans, and so every marker, fit
			// on screen.
			mapView.getController().zoomToSpan(itemizedoverlay.getLatSpanE6(), itemizedoverlay.getLonSpanE6());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the detail screen for the offer at index idx; an index out of range throws
	 * JSONException, which is only printed.
	 */
	public void carregaOferta(int idx) {

		try {
			JSONObject jAqui;
			jAqui = arrayOfertas.getJSONObject(idx);
			Intent newActivity = new Intent(this, detalheOferta.class);
			newActivity.putExtra("jOferta", jAqui.toString());
			startActivity(newActivity);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
