/*
 * Reuses LazyAdapter's row binding with the linha_cupom layout, then fills the extra txtExpira
 * field from the same row map. That layout must therefore also carry the titulo, valor and
 * thumbnail views.
 */
package br.com.sollevel.tambaquiurbano;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/** Coupon rows (linha_cupom): an offer's row with its expiry, from the key expira. */
public class cuponsAdapter extends LazyAdapter {

	public cuponsAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a, d, R.layout.linha_cupom);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = super.getView(position, convertView, parent);
		((TextView) vi.findViewById(R.id.txtExpira)).setText(data.get(position).get("expira"));
		return vi;
	}
}
