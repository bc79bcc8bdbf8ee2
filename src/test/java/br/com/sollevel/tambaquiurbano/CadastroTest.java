/*
 * Drives the Cadastro tab inside the main tab activity against the server: login on entry, the
 * account list and its section layout, failure messages, notification switches and disconnect.
 * abaCadastro builds a fresh main activity, keeps its controller for pause and resume, and returns
 * the embedded MeuCadastro. carregado waits until the list has a new adapter, which is how the
 * tests know a server round trip has finished. Rows are read by asking the adapter for fresh
 * views, not from the ListView's children.
 */
package br.com.sollevel.tambaquiurbano;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class CadastroTest extends Apoio {
	private ActivityController<TambaquiUrbano001Activity> principal;

	/** The main screen on its Cadastro tab; returns the tab's activity. */
	private MeuCadastro abaCadastro() {
		principal = Robolectric.buildActivity(TambaquiUrbano001Activity.class).setup();
		// Tab index 2 is Cadastro; its activity is then looked up by the tab tag.
		principal.get().getTabHost().setCurrentTab(2);
		return (MeuCadastro) principal.get().getLocalActivityManager().getActivity("Cadastro");
	}

	private static SeparatedListAdapter carregado(MeuCadastro cadastro, Object anterior) throws Exception {
		ListView lista = (ListView) cadastro.findViewById(R.id.list);
		// Comparing against the previous adapter tells a reload apart from the list already shown.
		espera(() -> lista.getAdapter() != null && lista.getAdapter() != anterior);
		return (SeparatedListAdapter) lista.getAdapter();
	}

	private static CheckBox caixa(MeuCadastro cadastro, int posicao) {
		// A fresh view for that position; its checked state reflects what the adapter was built
		// with.
		return (CheckBox) carregadoJa(cadastro).getView(posicao, null, cadastro.findViewById(R.id.list)).findViewById(R.id.checkBox1);
	}

	private static SeparatedListAdapter carregadoJa(MeuCadastro cadastro) {
		return (SeparatedListAdapter) ((ListView) cadastro.findViewById(R.id.list)).getAdapter();
	}

	private static String texto(SeparatedListAdapter a, int posicao, int id) {
		return ((TextView) a.getView(posicao, null, null).findViewById(id)).getText().toString();
	}

	private JSONObject contaNoServidor(String email, String senha) throws Exception {
		return new JSONObject(posta("/api/v2/autenticar.php", "userEmail", email, "userSenha", senha)).getJSONObject("resultado");
	}

	private static String vazio(MeuCadastro cadastro) throws Exception {
		TextView txt = (TextView) cadastro.findViewById(R.id.txtEmpty);
		// Waits for a non-empty message, because the failure is only shown after the request
		// returns.
		espera(() -> txt.getText().length() > 0);
		return txt.getText().toString();
	}

	@Test
	public void semLoginAbreOLoginUmaVezECarregaAContaNaVolta() throws Exception {
		MeuCadastro cadastro = abaCadastro();
		// The first resume, with nobody logged in, must have opened the login for a result with
		// Pai 2.
		Intent login = shadowOf(cadastro).getNextStartedActivityForResult().intent;
		assertEquals(actLogin.class.getName(), login.getComponent().getClassName());
		assertEquals(2, login.getIntExtra("Pai", 0));

		// A cancel clears preciso, so the next resume skips the login and the one after opens it
		// again.
		shadowOf(cadastro).receiveResult(login, Activity.RESULT_CANCELED, null);
		principal.pause().resume();
		assertNull(shadowOf(cadastro).getNextStartedActivityForResult());
		principal.pause().resume();
		login = shadowOf(cadastro).getNextStartedActivityForResult().intent;
		assertEquals(actLogin.class.getName(), login.getComponent().getClassName());

		// The local row is written before the OK result, so loading the account finds the user.
		logado("Ana", "ana@x.com", "s3nha");
		shadowOf(cadastro).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("login", "OK"));
		// Position 2 is the e-mail row, after the Meus dados header and the name.
		assertEquals("ana@x.com", texto(carregado(cadastro, null), 2, R.id.list_complex_caption));
	}

	@Test
	public void mostraAContaEAsNotificacoesDoServidor() throws Exception {
		logado("Ana", "ana@x.com", "s3nha");
		// Acao 2 with Opcao 0 turns the second switch off on the server, so positions 4 to 6 read
		// on, off, on.
		posta("/api/v2/autenticar.php", "userEmail", "ana@x.com", "userSenha", "s3nha", "Acao", "2", "Opcao", "0");
		MeuCadastro cadastro = abaCadastro();
		SeparatedListAdapter a = carregado(cadastro, null);
		// Seven positions: two headers, two data rows and three notification rows.
		assertEquals(7, a.getCount());
		assertEquals("Meus dados", texto(a, 0, R.id.list_header_title));
		assertEquals("Nome", texto(a, 1, R.id.list_complex_title));
		assertEquals("Ana", texto(a, 1, R.id.list_complex_caption));
		assertEquals("E-mail", texto(a, 2, R.id.list_complex_title));
		assertEquals("ana@x.com", texto(a, 2, R.id.list_complex_caption));
		assertEquals("Notificações", texto(a, 3, R.id.list_header_title));
		assertEquals("Novas ofertas", texto(a, 4, R.id.list_check_title));
		assertTrue(caixa(cadastro, 4).isChecked());
		assertFalse(caixa(cadastro, 5).isChecked());
		assertTrue(caixa(cadastro, 6).isChecked());
	}

	@Test
	public void asPosicoesETiposDaListaSeparada() throws Exception {
		logado("Ana", "ana@x.com", "s3nha");
		SeparatedListAdapter a = carregado(abaCadastro(), null);
		assertEquals(3, a.getViewTypeCount());
		// Type 0 is a header and is not enabled, 1 is a data row and 2 a checkbox row. A header's
		// item is its title.
		int[] tipos = { 0, 1, 1, 0, 2, 2, 2 };
		for (int p = 0; p < tipos.length; p++) {
			assertEquals("posição " + p, tipos[p], a.getItemViewType(p));
			assertEquals("posição " + p, tipos[p] > 0, a.isEnabled(p));
		}
		assertEquals("Meus dados", a.getItem(0));
		assertEquals("Notificações", a.getItem(3));
		// One past the end gives type -1 and a null item rather than an exception.
		assertEquals(-1, a.getItemViewType(7));
		assertNull(a.getItem(7));
	}

	@Test
	public void semServidorOuComSenhaErradaAvisaNaVisaoVazia() throws Exception {
		logado("Ana", "ana@x.com", "s3nha");
		int porta;
		// Opening and closing a socket yields a port with no listener, so the app's request cannot
		// connect.
		try (ServerSocket s = new ServerSocket(0)) {
			porta = s.getLocalPort();
		}
		System.setProperty("tamba.servidor", "http://localhost:" + porta);
		MeuCadastro cadastro = abaCadastro();
		// With no answer the default message appears and no adapter is set.
		assertTrue(vazio(cadastro).startsWith("Não foi possível obter seu cadastro"));
		assertNull(carregadoJa(cadastro));

		// The address is back to the test server, but the locally stored password does not match
		// the registered e-mail, so the server's reason text is shown as is.
		System.setProperty("tamba.servidor", endereco);
		posta("/api/v2/cadastro.php", "nome", "Bia", "email", "bia@x.com", "senha", "outra");
		logado("Ana", "bia@x.com", "errada");
		assertEquals("E-mail ou senha inválidos.", vazio(abaCadastro()));
	}

	@Test
	public void marcarOuDesmarcarUmaNotificacaoGravaNoServidor() throws Exception {
		logado("Ana", "ana@x.com", "s3nha");
		MeuCadastro cadastro = abaCadastro();
		SeparatedListAdapter a = carregado(cadastro, null);

		// Position 6 is Cupons a expirar. A click sends the switch and the list is rebuilt, so the
		// new adapter is awaited before checking.
		caixa(cadastro, 6).performClick();
		a = carregado(cadastro, a);
		JSONObject conta = contaNoServidor("ana@x.com", "s3nha");
		// Only notifCuponsExp changed, and notifOfertas keeps its value of 1.
		assertEquals("0", conta.getString("notifCuponsExp"));
		assertEquals("1", conta.getString("notifOfertas"));
		assertFalse(caixa(cadastro, 6).isChecked());

		// A second click turns it back on, showing the switch toggles both ways.
		caixa(cadastro, 6).performClick();
		carregado(cadastro, a);
		assertEquals("1", contaNoServidor("ana@x.com", "s3nha").getString("notifCuponsExp"));
		assertTrue(caixa(cadastro, 6).isChecked());
	}

	@Test
	public void sairPedeConfirmacaoESimDesconecta() throws Exception {
		logado("Ana", "ana@x.com", "s3nha");
		MeuCadastro cadastro = abaCadastro();
		carregado(cadastro, null);

		// The logout menu item is handled by the main activity and brings up the Cadastro tab's
		// confirmation.
		principal.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_logout));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Answering Não leaves the user logged in.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new toLogado(cadastro).estouLogado());

		principal.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_logout));
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sim", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new toLogado(cadastro).estouLogado());
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		db.openDataBase();
		// Checks the flag in the database directly, not only through toLogado.
		try (Cursor c = db.getReadableDatabase().rawQuery("select jahLogou from tambaMain", null)) {
			assertTrue(c.moveToFirst());
			assertEquals(0, c.getInt(0));
		}
		db.close();
		// With the flag cleared, resuming asks for the login again.
		principal.pause().resume();
		assertEquals(actLogin.class.getName(), shadowOf(cadastro).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// Another user is now logged in locally, and the resume reloads because desconecta cleared
		// carregado.
		logado("Bia", "bia@x.com", "s3nha");
		principal.pause().resume();
		assertEquals("Bia", texto(carregado(cadastro, null), 1, R.id.list_complex_caption));
	}

	@Test
	public void preferenciasMostramAsTresNotificacoes() {
		// Checks each of the three switch preferences by its key and title.
		prefNotificacoes pref = Robolectric.buildActivity(prefNotificacoes.class).setup().get();
		String[][] esperadas = { { "notifOfertas", "Novas ofertas" }, { "notifCupons", "Novos cupons" }, { "notifCuponsExp", "Cupons a expirar" } };
		for (String[] e : esperadas) {
			CheckBoxPreference p = (CheckBoxPreference) pref.findPreference(e[0]);
			assertEquals(e[1], p.getTitle());
		}
	}
}
