/*
 * Covers start-up: the splash animation and its hand-off to the three-tab main screen, the back
 * key cancelling that hand-off, and notification text shown as a toast. It also checks that the
 * device's push token reaches row 1 of tambaMain and then the server at login, and which row
 * contents toLogado accepts as logged in. splash() taps the splash so the main screen's intent
 * starts at once, and tests consume that intent with proxima(). linha reads a single column of
 * that row straight from SQLite.
 */
package br.com.sollevel.tambaquiurbano;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

public class LancamentoTest extends Apoio {

	/** The splash, tapped so that it starts the main screen at once. */
	private splashScreen splash() throws Exception {
		splashScreen splash = Robolectric.buildActivity(splashScreen.class).setup().get();
		// A single ACTION_DOWN is enough to skip the wait.
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		return splash;
	}

	@Test
	public void splashAbreATelaPrincipalComAsTresAbas() throws Exception {
		splashScreen splash = Robolectric.buildActivity(splashScreen.class).setup().get();
		// Idling the main looper lets the animation start before it is checked as running.
		shadowOf(Looper.getMainLooper()).idle();
		ImageView img = (ImageView) splash.findViewById(R.id.SplashImageView);
		assertTrue(((AnimationDrawable) img.getDrawable()).isRunning());

		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent principal = proxima();
		assertEquals(TambaquiUrbano001Activity.class.getName(), principal.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		TambaquiUrbano001Activity main = abre(TambaquiUrbano001Activity.class, principal);
		// The title text is the second child of the action bar's custom view.
		TextView titulo = (TextView) ((android.view.ViewGroup) main.getActionBar().getCustomView()).getChildAt(1);
		assertEquals("Tambaqui Urbano", titulo.getText().toString());
		TabHost tabs = main.getTabHost();
		assertEquals(3, tabs.getTabWidget().getTabCount());
		// Each tab maps to the activity it must host and to one menu item that the main activity
		// prepares for it. Only Ofertas (tab 0) has three items; the other tabs have one.
		Class<?>[] atividades = { OfertasRecentes.class, MeusCupons.class, MeuCadastro.class };
		int[] itens = { R.id.menu_buscavoz, R.id.menu_refresh, R.id.menu_logout };
		for (int i = 0; i < 3; i++) {
			tabs.setCurrentTab(i);
			assertTrue(atividades[i].isInstance(main.getLocalActivityManager().getActivity(tabs.getCurrentTabTag())));
			Menu menu = new RoboMenu(main);
			main.onPrepareOptionsMenu(menu);
			assertNotNull(menu.findItem(itens[i]));
			assertEquals(i == 0 ? 3 : 1, menu.size());
		}
	}

	@Test
	public void voltarNaAberturaNaoAbreATelaPrincipal() throws Exception {
		splashScreen splash = Robolectric.buildActivity(splashScreen.class).setup().get();
		splash.onBackPressed();
		assertTrue(splash.isFinishing());
		// After back, the sleep and the idle give any delayed start the chance to run. None may
		// happen.
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void oTokenDoAparelhoChegaAoServidorNoLogin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The first launch registers the GCM id but leaves devToken blank. Only a second launch
		// copies the id into the row.
		splash();
		proxima();
		String regId = GCMRegistrar.getRegistrationId(app);
		assertTrue(regId.length() > 10);
		assertEquals("", linha("devToken"));
		splash();
		proxima();
		assertEquals(regId, linha("devToken"));

		posta("/api/v2/cadastro.php", "nome", "Ana Lima", "email", "ana@exemplo.com", "senha", "segredo");
		// Logging in through actLogin's own form must send the stored token, which the server
		// records under the email.
		actLogin login = abre(actLogin.class, new Intent(app, actLogin.class));
		((EditText) login.findViewById(R.id.txtAuthLogin)).setText("ana@exemplo.com");
		((EditText) login.findViewById(R.id.txtAuthSenha)).setText("segredo");
		((Button) login.findViewById(R.id.btnEfetuaLogin)).performClick();
		espera(() -> login.isFinishing());
		assertEquals(regId, servidor.token("ana@exemplo.com"));
	}

	@Test
	public void aMensagemDeUmaNotificacaoApareceNumToast() throws Exception {
		splashScreen splash = splash();
		proxima();
		// An intent with the NotificationMessage extra, delivered to a running splash, is shown as
		// a toast.
		splash.onNewIntent(new Intent().putExtra("NotificationMessage", "Nova oferta no ar"));
		assertEquals("Nova oferta no ar", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void soEstaLogadoComALinhaCompletaEJahLogou() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DBHelper db = new DBHelper(app);
		// Calling verificaExistencia twice must still leave exactly one row, and a new row does
		// not count as logged in.
		db.verificaExistencia();
		db.verificaExistencia();
		Cursor linhas = db.getReadableDatabase().rawQuery("select rowid from tambaMain", null);
		assertEquals(1, linhas.getCount());
		linhas.close();
		assertFalse(new toLogado(app).estouLogado());

		logado("Ana Lima", "ana@exemplo.com", "segredo");
		assertTrue(new toLogado(app).estouLogado());
		// Each case restores a full login, then spoils one column of row 1: a single-space
		// password, an empty email, or jahLogou set to 0. Any one of them makes estouLogado false,
		// and the column name is the assertion message.
		String[][] faltas = { { "userSenha", " " }, { "userEmail", "" }, { "jahLogou", "0" } };
		for (String[] falta : faltas) {
			logado("Ana Lima", "ana@exemplo.com", "segredo");
			ContentValues v = new ContentValues();
			v.put(falta[0], falta[1]);
			db.getWritableDatabase().update("tambaMain", v, "rowid=1", null);
			assertFalse(falta[0], new toLogado(app).estouLogado());
		}
	}

	/**
	 * Opens its own DBHelper and returns the column of row 1 as a string, closing the cursor and
	 * the database first. moveToFirst's result is not checked, so row 1 must exist.
	 */
	private static String linha(String coluna) {
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		Cursor c = db.getReadableDatabase().rawQuery("select * from tambaMain where rowid=1", null);
		c.moveToFirst();
		String valor = c.getString(c.getColumnIndex(coluna));
		c.close();
		db.close();
		return valor;
	}
}
