/*
 * Every refresh path starts a listaOfertas task bound to the list and the empty view. The pull
 * passes false for mostraDialog; the first load, the retry button and a voice search pass true.
 * setArrayOfertas stores the offers, and iniciaGeoTamba hands them to the map as JSON text, so the
 * map opens only after a load has delivered offers. A voice search uses the first recognized
 * phrase as busca.
 */
package br.com.sollevel.tambaquiurbano;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;

/** The Ofertas tab: the offers from the server, refreshed by a pull, the menu or the retry button. */
public class OfertasRecentes extends Activity {

	private static final int reqCodeVoz = 1;
	private PullToRefreshListView listView;
	private LinearLayout layVazio;
	private JSONArray arrayOfertas;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_ofertas);
		listView = (PullToRefreshListView) findViewById(R.id.listViewOfertas);
		layVazio = (LinearLayout) findViewById(R.id.linearOfertas);

		final OfertasRecentes ofertas = this;
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				ofertas.carregaOfertas(false, null);
			}
		});
		findViewById(R.id.btnAtualizar).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ofertas.carregaOfertas(true, null);
			}
		});
		// Loads once on creation; coming back to the tab does not reload.
		carregaOfertas(true, null);
	}

	public void carregaOfertas(boolean mostraDialog, String busca) {
		new listaOfertas(this, listView, layVazio, mostraDialog, busca).execute();
	}

	public void setArrayOfertas(JSONArray ofertas) {
		this.arrayOfertas = ofertas;
	}

	public void iniciaGeoTamba() {
		// Before the first successful load there is nothing to map, so the call does nothing.
		if (arrayOfertas == null) return;
		Intent mapa = new Intent(this, geoTamba.class);
		// Sent as its JSON text, since the extra is a string.
		mapa.putExtra("arrayOfertas", arrayOfertas.toString());
		startActivity(mapa);
	}

	public void iniciaBuscaVoz() {
		Intent voz = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		voz.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		voz.putExtra(RecognizerIntent.EXTRA_PROMPT, "Diga o que você procura");
		startActivityForResult(voz, reqCodeVoz);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == reqCodeVoz && resultCode == RESULT_OK) {
			ArrayList<String> falas = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// The recognizer lists its guesses best first. Only the top one is searched, and a
			// null or empty list changes nothing.
			if (falas != null && !falas.isEmpty()) carregaOfertas(true, falas.get(0));
		}
	}
}
