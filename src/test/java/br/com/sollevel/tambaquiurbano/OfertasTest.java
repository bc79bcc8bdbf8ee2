/*
 * Drives the Ofertas tab (OfertasRecentes) through its list, reloads, voice search and map.
 * abreOfertas sets the three fields the tests work on. adapter and qtd look behind the
 * HeaderViewListAdapter so that counts exclude the pull-to-refresh header, while getView positions
 * and item clicks still include it. A reload is detected by the adapter object being replaced, and
 * each test polls with espera until loading has finished.
 */
package br.com.sollevel.tambaquiurbano;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class OfertasTest extends Apoio {
	/**
	 * These fields are null until abreOfertas runs.
	 */
	private TambaquiUrbano001Activity main;
	private OfertasRecentes ofertas;
	private ListView lista;

	/** The main screen, its Ofertas tab and the tab's list, as the app joins them. */
	private void abreOfertas() {
		main = abre(TambaquiUrbano001Activity.class, null);
		ofertas = (OfertasRecentes) main.getLocalActivityManager().getActivity("Ofertas");
		lista = ((PullToRefreshListView) ofertas.findViewById(R.id.listViewOfertas)).getRefreshableView();
	}

	/** The offers' adapter, behind the list's header row. */
	private ListAdapter adapter() {
		// Null while nothing is loaded. Because the list has a header row, ListView wraps its
		// adapter, which is why the cast holds.
		return lista.getAdapter() == null ? null : ((HeaderViewListAdapter) lista.getAdapter()).getWrappedAdapter();
	}

	private int qtd() {
		// Gives zero while no adapter is set, so a wait can begin before the first load.
		return adapter() == null ? 0 : adapter().getCount();
	}

	private static String texto(View fila, int id) {
		return ((TextView) fila.findViewById(id)).getText().toString();
	}

	private void menu(int id) {
		main.onOptionsItemSelected(new RoboMenuItem(id));
	}

	/** A finger that pulls the list down from its top and lets go. */
	private void puxa() {
		View ptr = ofertas.findViewById(R.id.listViewOfertas);
		// Down at y 0, moves to 30, 40 and 800, then up at 800, all at x 100: a long drag down
		// from the top, which the tests expect to reload the list.
		int[] ys = { 0, 30, 40, 800 };
		for (int i = 0; i < ys.length; i++)
			ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 800, 0));
	}

	/** Asks for a voice search from the menu; the recognizer answers with these words. */
	private void fala(String palavras) {
		menu(R.id.menu_buscavoz);
		// The voice item starts the recognizer for a result. The shadow captures that request so
		// the answer can be returned through receiveResult, with the given phrase as its only
		// result.
		ShadowActivity.IntentForResult voz = shadowOf(ofertas).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voz.intent.getAction());
		Intent resultado = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of(palavras)));
		shadowOf(ofertas).receiveResult(voz.intent, Activity.RESULT_OK, resultado);
	}

	@Test
	public void listaAsOfertasRecarregaEAbreAOfertaTocada() throws Exception {
		abreOfertas();
		// Waits for four offers and at least two children, so that row 1 is laid out.
		espera(() -> qtd() == 4 && lista.getChildCount() > 1);
		View fila = lista.getChildAt(1 - lista.getFirstVisiblePosition()); // the list's own row at position 1, the first offer
		assertEquals("Rodízio de peixes amazônicos para 2 pessoas", texto(fila, R.id.titulo));
		// The price row joins the original and the discounted value.
		assertEquals("De R$179,80 por R$89,90", texto(fila, R.id.valor));
		ImageView foto = fila.findViewById(R.id.thumbnail);
		espera(() -> foto.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) foto.getDrawable()).getBitmap().getWidth() == 100);

		// Each reload installs a new adapter, so comparing identities shows that the menu refresh
		// and then the pull each reloaded.
		ListAdapter antes = adapter();
		menu(R.id.menu_refresh);
		espera(() -> adapter() != antes && qtd() == 4);
		ListAdapter depois = adapter();
		puxa();
		espera(() -> adapter() != depois && qtd() == 4);

		// Tapping position 1 opens detalheOferta with the offer as JSON in jOferta. The first
		// offer has id 101.
		lista.performItemClick(fila, 1, 1);
		Intent detalhe = proxima();
		assertEquals(detalheOferta.class.getName(), detalhe.getComponent().getClassName());
		assertEquals("101", new JSONObject(detalhe.getStringExtra("jOferta")).getString("idOferta"));
	}

	@Test
	public void semServidorMostraOVazioEOBotaoCarregaDeNovo() throws Exception {
		// With the server stopped, the load fails: the empty panel appears and there are no
		// entries.
		servidor.para();
		abreOfertas();
		View vazio = ofertas.findViewById(R.id.linearOfertas);
		espera(() -> vazio.getVisibility() == View.VISIBLE);
		assertEquals(0, qtd());

		// After a restart, the panel's button loads the four offers and hides the panel.
		iniciaServidor();
		ofertas.findViewById(R.id.btnAtualizar).performClick();
		espera(() -> qtd() == 4);
		assertEquals(View.INVISIBLE, vazio.getVisibility());
	}

	@Test
	public void servidorComErroNaBuscaMostraOVazio() throws Exception {
		abreOfertas();
		espera(() -> qtd() == 4);
		System.setProperty("tamba.servidor", endereco + "/fora"); // the server answers 404 there
		// A search that fails empties the list and shows the empty panel, unlike a search with no
		// matches.
		fala("açaí");
		View vazio = ofertas.findViewById(R.id.linearOfertas);
		espera(() -> vazio.getVisibility() == View.VISIBLE);
		assertEquals(0, qtd());
	}

	@Test
	public void buscaPorVozMostraSoAsOfertasQueCasam() throws Exception {
		abreOfertas();
		espera(() -> qtd() == 4);
		fala("açaí");
		espera(() -> qtd() == 1);
		// Position 1 is the single offer that matches.
		assertEquals("Açaí de 1 litro com granola e banana", texto(lista.getAdapter().getView(1, null, lista), R.id.titulo));
	}

	@Test
	public void buscaSemResultadoAvisa() throws Exception {
		abreOfertas();
		espera(() -> qtd() == 4);
		fala("sushi");
		// With no match, a dialog names the search term and the four offers stay listed.
		espera(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("Sua busca por \"sushi\" não obteve nenhum resultado"));
		assertEquals(4, qtd());
	}

	@Test
	public void mapaTemUmPinoPorOfertaEOToqueAbreAOferta() throws Exception {
		abreOfertas();
		espera(() -> qtd() == 4);
		// The radar item passes every loaded offer to geoTamba as a JSON array.
		menu(R.id.menu_radar);
		Intent intent = proxima();
		assertEquals(geoTamba.class.getName(), intent.getComponent().getClassName());
		JSONArray array = new JSONArray(intent.getStringExtra("arrayOfertas"));
		assertEquals(4, array.length());

		geoTamba mapa = abre(geoTamba.class, intent);
		// The first overlay holds one pin per offer, in array order. GeoPoint keeps microdegrees,
		// so each coordinate times 1E6 must match to within 1.
		ExtItemizedOverlay pinos = (ExtItemizedOverlay) ((MapView) mapa.findViewById(R.id.mapview)).getOverlays().get(0);
		assertEquals(4, pinos.size());
		for (int i = 0; i < 4; i++) {
			GeoPoint p = pinos.createItem(i).getPoint();
			assertEquals(array.getJSONObject(i).getDouble("latitude") * 1E6, p.getLatitudeE6(), 1);
			assertEquals(array.getJSONObject(i).getDouble("longitude") * 1E6, p.getLongitudeE6(), 1);
		}

		// Pin 2 is the third offer, 103. Its dialog shows the title and address, and the positive
		// button opens detalheOferta for it.
		pinos.onTap(2);
		AlertDialog pino = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Açaí de 1 litro com granola e banana", String.valueOf(shadowOf(pino).getTitle()));
		assertEquals("Av. Coronel Teixeira, 5705 - Ponta Negra, Manaus - AM", String.valueOf(shadowOf(pino).getMessage()));
		pino.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent detalhe = proxima();
		assertEquals(detalheOferta.class.getName(), detalhe.getComponent().getClassName());
		assertEquals("103", new JSONObject(detalhe.getStringExtra("jOferta")).getString("idOferta"));
	}
}
