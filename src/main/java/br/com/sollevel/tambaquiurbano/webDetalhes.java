/*
 * Shows the HTML passed in the "texto" extra inside a WebView. The HTML is wrapped in a fixed
 * header and style, with white text colours turned black, then base64-encoded for loadData. The
 * action bar home button goes back.
 */
package br.com.sollevel.tambaquiurbano;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import net.iharder.Base64;

import java.io.UnsupportedEncodingException;

public class webDetalhes extends tambaAloneWindow{
	public String strTexto; 
	public String tipo;
	
	    @Override 
	    public void onCreate(Bundle savedInstanceState) { 
	        super.onCreate(savedInstanceState); 
	        // Replaces the main layout that the parent onCreate set, while keeping the title setup
	        // the parent did.
	        setContentView(R.layout.web_detalhes);
	        tipo= getIntent().getStringExtra("tipo");
	        WebView webView = (WebView) this.findViewById(R.id.webviewDetalhes);
	        webView.getSettings().setJavaScriptEnabled(true);
	        
	        String webHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"+
	        "<html>"+	
	        "<head>"+
	        "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />"+
	        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\">"+
	        "<head>"+
	        "<body>"+
	        "<style>" +
	        "body{padding:6px; font-family:Helvetica; font-size:16px;} "+
	        "img { background-color:#cccccc; }" +
	        "</style>";
	        
	        // texto branco vira preto para ficar legível no fundo claro
	        String texto= getIntent().getStringExtra("texto");
	        	// Matching is exact on text and spacing. The six-digit forms are replaced first;
	        	// if "color: #fff" ran first, "color: #ffffff" would become "color: #000fff".
	        	texto= texto.replaceAll("color: #FFFFFF", "color: #000000")
	        	.replaceAll("color: #ffffff", "color: #000000")
	        	.replaceAll("color: #fff", "color: #000")
	        	.replaceAll("color: #FFF", "color: #000")
	        ;
	        String sourceData = webHeader+texto+"</body></html>";
	        try {
				// Base64 keeps characters such as # and % in the HTML from being read as URL
				// syntax by loadData.
				String base64 = Base64.encodeBytes(sourceData.getBytes("UTF-8"));
				webView.loadData(base64, "text/html; charset=utf-8", "base64");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	    } 
	    
		@Override
		public void onStart(){
			super.onStart();
		}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retval= true;

	    switch (item.getItemId())
	    {
	    	// The home arrow enabled by tambaAloneWindow acts like the back key.
	    	case android.R.id.home:
	    		onBackPressed();
	            break;
	        default:
	            // Other menu items go to the default handling, and its result is returned.
	            retval = super.onOptionsItemSelected(item);
	            break;
	    }
		return retval;

	}
	
	   
}
