/*
 * Watches each finished page load. When the address ends with one of the two result markers, it
 * casts the WebView's context to compraAct and reports true or false; other pages are left alone.
 */
package br.com.sollevel.tambaquiurbano;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The purchase page's client: the server's answer leads to an address ending in compra=OK or
 * compra=ERRO, which closes compraAct with that result.
 */
public class tambaWebview extends WebViewClient {

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// endsWith means an address with anything after the marker is not taken as a result.
		if (url.endsWith("compra=OK")) {
			((compraAct) view.getContext()).fechaParent(true);
		} else if (url.endsWith("compra=ERRO")) {
			((compraAct) view.getContext()).fechaParent(false);
		}
	}
}
