/*
 * Holds map pins in a list and shows a dialog when one is tapped. The dialog's positive button
 * calls back into the geoTamba activity with the pin's index. Pins must go through addOverlay,
 * because populate() is what makes the base class read size() and createItem() again.
 */
package br.com.sollevel.tambaquiurbano;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/** The offers' pins on geoTamba's map; a tap on pin i shows its title and address and opens offer i. */
public class ExtItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private Context mContext;

	public ExtItemizedOverlay(Drawable defaultMarker, Context context) {
		super(defaultMarker);
		mContext = context;
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// Without populate() the base class keeps its old item set, so the new pin would be
		// neither drawn nor tappable.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(final int index) {
		OverlayItem item = mOverlays.get(index);
		new AlertDialog.Builder(mContext)
				.setTitle(item.getTitle())
				.setMessage(item.getSnippet())
				.setPositiveButton("Ver oferta", new DialogInterface.OnClickListener() {
					// The context must be a geoTamba, or the cast fails. The pin index is passed
					// on unchanged as the offer index.
					public void onClick(DialogInterface dialog, int id) {
						((geoTamba) mContext).carregaOferta(index);
					}
				})
				.setNegativeButton("Fechar", null)
				.create().show();
		// Returning true marks the tap as handled.
		return true;
	}
}
