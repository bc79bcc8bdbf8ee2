/*
 * Displays a purchase page that the caller builds as HTML, inside a WebView with JavaScript turned
 * on, and hands the purchase outcome back to the caller. onCreate reads the html, idOferta and qtd
 * extras and sets up the WebView and its client, and only then calls carregaHtml. fechaParent ends
 * the screen and reports the outcome.
 */
package br.com.sollevel.tambaquiurbano;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.EditText;

import net.iharder.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class compraAct extends tambaAloneWindow {
	
	private String html, idOferta, qtd;
	private WebView webView;
	public ArrayList<EditText> listaNomes;
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    overridePendingTransition(R.anim.push_down, R.anim.push_down_out);
	    setContentView(R.layout.compra_act);
	    // getActionBar exists only from API 11, so older devices skip the title and up-arrow
	    // setup.
	    if(android.os.Build.VERSION.SDK_INT >= 11) {
			setTitle("Comprando oferta...");
			ActionBar actionbar = getActionBar();
			actionbar.setDisplayShowTitleEnabled(false);
			actionbar.setDisplayHomeAsUpEnabled(true);
	    }
	    html		= getIntent().getStringExtra("html");
	    setIdOferta(getIntent().getStringExtra("idOferta"));
	    setQtd(getIntent().getStringExtra("qtd"));
	    webView = (WebView) findViewById(R.id.webviewCompra);
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.setWebViewClient(new tambaWebview() );
        carregaHtml();
	}

	/**
	 * The result code is always RESULT_OK; success or failure travels only in the compra extra as
	 * OK or ERRO, which compraOferta.onActivityResult compares.
	 */
	public void fechaParent(boolean resultado) {
		Intent in = new Intent();
		in.putExtra("compra", (resultado ? "OK" : "ERRO"));
		setResult(RESULT_OK, in);
		finish();
	}

	private void carregaHtml() {
		try {
			// Sending the UTF-8 bytes as base64 stops loadData from reading characters such as %
			// or # in the markup as URL escapes.
			String base64 = Base64.encodeBytes(html.getBytes("UTF-8"));
			webView.loadData(base64, "text/html; charset=utf-8", "base64");
		} catch (UnsupportedEncodingException e) {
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

	public String getQtd() {
		return qtd;
	}

	public void setQtd(String qtd) {
		this.qtd = qtd;
	}

	public String getIdOferta() {
		return idOferta;
	}

	public void setIdOferta(String idOferta) {
		this.idOferta = idOferta;
	}
	
}
