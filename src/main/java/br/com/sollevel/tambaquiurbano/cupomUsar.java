/*
 * Shows a single coupon: the offer title comes from the tituloOferta extra, and the QR image,
 * coupon code and coupon name come from the objCupom JSON extra. The QR image is sized as a square
 * a little narrower than the screen.
 */
package br.com.sollevel.tambaquiurbano;

import android.os.Bundle;
import android.view.Display;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class cupomUsar extends tambaAloneWindow {

	private JSONObject objCupom;
	public ImageLoader imageLoader;
	public String tituloOferta;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_down, R.anim.push_down_out);
		setContentView(R.layout.cupom_oferta);
		imageLoader = new ImageLoader(getApplicationContext(),800,R.drawable.ico_peixe);
		TextView txtTitulo = (TextView) findViewById(R.id.txtTituloCupom);
		TextView txtQR = (TextView) findViewById(R.id.txtQR);
		TextView txtNomeCupom = (TextView) findViewById(R.id.txtNomeCupom);
		ImageView imgOferta = (ImageView) findViewById(R.id.imgQR);
		tituloOferta = getIntent().getStringExtra("tituloOferta");
		txtTitulo.setText(tituloOferta);
		try {
			// A parse failure or a missing QRCodeCupom, codCupom or nomeCupom key throws
			// JSONException and skips the rest of this block, including the image sizing.
			objCupom = new JSONObject(getIntent().getStringExtra("objCupom"));
			imageLoader.DisplayImage(objCupom.getString("QRCodeCupom"), imgOferta);
			txtQR.setText(objCupom.getString("codCupom"));
			txtNomeCupom.setText(objCupom.getString("nomeCupom"));
			Display display = getWindowManager().getDefaultDisplay();
			// The side length is the screen width minus 100 px, e.g. a screen 720 px wide gives a
			// 620 × 620 image.
			int t = display.getWidth() - 100;
            imgOferta.getLayoutParams().height = t;
            imgOferta.getLayoutParams().width = t;			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	onBackPressed();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
}
