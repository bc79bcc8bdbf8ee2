/*
 * Binds a list of string maps to row views, reusing recycled rows. The thumbnail goes to an
 * ImageLoader that targets 70-pixel images with the fish icon as stub. The protected constructor
 * lets subclasses change the row layout and keep the binding; data is protected so subclasses can
 * read extra fields.
 */
package br.com.sollevel.tambaquiurbano;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/** Offer rows (linha_oferta) from the keys titulo, valor and thumbnail, an image address. */
public class LazyAdapter extends BaseAdapter {
	protected ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater;
	private int layout;
	public ImageLoader imageLoader;

	public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		this(a, d, R.layout.linha_oferta);
	}

	protected LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d, int layout) {
		data = d;
		this.layout = layout;
		inflater = a.getLayoutInflater();
		imageLoader = new ImageLoader(a.getApplicationContext(), 70, R.drawable.ico_peixe);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is rebound in full. The image call retargets the row's ImageView, so a
		// late download for the row's old item is not shown.
		if (vi == null) vi = inflater.inflate(layout, parent, false);
		HashMap<String, String> item = data.get(position);
		((TextView) vi.findViewById(R.id.titulo)).setText(item.get("titulo"));
		((TextView) vi.findViewById(R.id.valor)).setText(item.get("valor"));
		imageLoader.DisplayImage(item.get("thumbnail"), (ImageView) vi.findViewById(R.id.thumbnail));
		return vi;
	}
}
