/*
 * Covers the offer detail screen, login and sign-up, and the purchase chain from detalheOferta
 * through compraOferta to compraAct, against the server. Each activity is opened with the intent
 * the previous screen started, and results are handed back with receiveResult, so every hop of the
 * chain is replayed by hand. submeteFormulario plays the browser: it reads the payment form
 * compraAct loaded into its WebView, posts it, and feeds the resulting address to the page client
 * as a finished load.
 */
package br.com.sollevel.tambaquiurbano;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CompraTest extends Apoio {

	private detalheOferta detalhe(String id) throws Exception {
		// Fetches the offer list and opens the detail with the matching offer's JSON as jOferta.
		// An id not in the list runs past the end, and getJSONObject throws.
		JSONArray lista = new JSONObject(posta("/api/v2/ofertas.php")).getJSONArray("resultados");
		for (int i = 0;; i++) {
			if (lista.getJSONObject(i).getString("idOferta").equals(id)) {
				return abre(detalheOferta.class, new Intent().putExtra("jOferta", lista.getJSONObject(i).toString()));
			}
		}
	}

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String html(WebView w) {
		// The screens load their HTML base64-encoded, so it is decoded as UTF-8 before any search.
		return new String(Base64.getMimeDecoder().decode(shadowOf(w).getLastLoadData().data), StandardCharsets.UTF_8);
	}

	private static int aba(Activity a, int id) {
		// The drawable resource the tab button's background came from, which tells the selected
		// tab from the others.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static void clica(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling runs what the click posted, such as dialogs or tab changes, before the test
		// looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String alerta() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void preenche(Activity a, int id, String texto) {
		((EditText) a.findViewById(id)).setText(texto);
	}

	/** Does the browser's part: posts the form that compraAct loaded and shows where it lands. */
	private String submeteFormulario(compraAct compra) throws Exception {
		WebView web = (WebView) compra.findViewById(R.id.webviewCompra);
		String html = html(web);
		// The action attribute must be in single quotes and must point at the test server, so the
		// form can be posted here.
		Matcher acao = Pattern.compile("action='([^']*)'").matcher(html);
		assertTrue(acao.find() && acao.group(1).startsWith(endereco));
		List<String> pares = new ArrayList<>();
		// Collects the fields in page order as name, value pairs, the same shape posta takes.
		Matcher campo = Pattern.compile("name='(\\w+)' value='([^']*)'").matcher(html);
		while (campo.find()) {
			pares.add(campo.group(1));
			pares.add(campo.group(2));
		}
		// The path after the server address is posted. With redirects off, posta returns the
		// Location, which is the address a browser would finish on.
		String destino = posta(acao.group(1).substring(endereco.length()), pares.toArray(new String[0]));
		// Handing that address to the page client is what closes compraAct with its result.
		shadowOf(web).getWebViewClient().onPageFinished(web, destino);
		// Joined with spaces so a test can check the fields and their order with one contains.
		return String.join(" ", pares);
	}

	@Test
	public void detalheMostraAOfertaAsAbasEOMenu() throws Exception {
		detalheOferta d = detalhe("101");
		assertEquals("Rodízio de peixes amazônicos para 2 pessoas", texto(d, R.id.txtTituloOferta));
		assertEquals("89,90", texto(d, R.id.txtVlr));
		assertEquals("179,80", texto(d, R.id.txtVlrOriginal));
		assertEquals("50%", texto(d, R.id.txtEconomia));
		assertEquals("37 vendidos", texto(d, R.id.txtVendidos));
		// The countdown appears after the screen starts, so it is waited for; the format is
		// hours:minutes:seconds without padding.
		espera(() -> texto(d, R.id.txtTempoRestante).matches("\\d+:\\d+:\\d+"));
		ImageView imagem = (ImageView) d.findViewById(R.id.imgDetalheOferta);
		// Waits until the downloaded 320-pixel-wide image is the one shown.
		espera(() -> ((BitmapDrawable) imagem.getDrawable()).getBitmap().getWidth() == 320);
		WebView web = (WebView) d.findViewById(R.id.webviewDetalhes);
		assertTrue(html(web).contains("<p style=\"color: #FFFFFF\">Tambaqui, pirarucu"));
		// The Descrição tab starts selected. Each tab button swaps the WebView's HTML and moves
		// the aba_sel background to itself.
		assertEquals(R.drawable.aba_sel, aba(d, R.id.btnDescricao));

		clica(d, R.id.btnDetalhes);
		assertTrue(html(web).contains("Inclui arroz, farofa"));
		assertEquals(R.drawable.aba_sel, aba(d, R.id.btnDetalhes));
		assertEquals(R.drawable.aba_normal, aba(d, R.id.btnDescricao));
		clica(d, R.id.btnRegras);
		assertTrue(html(web).contains("Válido de terça a domingo"));
		assertEquals(R.drawable.aba_sel, aba(d, R.id.btnRegras));
		assertEquals(R.drawable.aba_normal, aba(d, R.id.btnDetalhes));

		d.onOptionsItemSelected(new RoboMenuItem(R.id.menu_radar));
		Intent geo = proxima();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		// The map menu opens a geo: address with the offer's coordinates as the query.
		assertTrue(geo.getDataString().startsWith("geo:0,0?q=-3.0967,-60.0231"));

		d.onOptionsItemSelected(new RoboMenuItem(R.id.menu_tel));
		AlertDialog numeros = ShadowAlertDialog.getLatestAlertDialog();
		// The phone menu lists the offer's numbers; choosing the second one places a call to it.
		assertArrayEquals(new CharSequence[] { "(92) 3234-5678", "(92) 99123-4567" }, shadowOf(numeros).getItems());
		shadowOf(numeros).clickOnItem(1);
		Intent liga = proxima();
		assertEquals(Intent.ACTION_CALL, liga.getAction());
		assertEquals("tel:(92) 99123-4567", liga.getDataString());

		d.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
		Intent escolha = proxima();
		assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
		assertEquals("Compartilhar com", escolha.getStringExtra(Intent.EXTRA_TITLE));
		String texto = ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The shared text begins with the offer's title and ends with its address.
		assertTrue(texto.startsWith("Rodízio de peixes") && texto.endsWith("http://www.peixe-ofertas.example/oferta/101"));
	}

	@Test
	public void contagemMostraOTempoQueFaltaAteODataFim() throws Exception {
		JSONObject oferta = new JSONObject(posta("/api/v2/ofertas.php")).getJSONArray("resultados").getJSONObject(0);
		// The end lies (26*60+3)*60+30 = 93,810 seconds ahead: 26 h 3 min 30 s. The display should
		// therefore read 26:3: followed by the seconds, and hours are not capped at 24.
		long falta = ((26 * 60 + 3) * 60 + 30) * 1000L;
		// dataFim is formatted in the JVM's default time zone.
		oferta.put("dataFim", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + falta)));
		ActivityController<detalheOferta> tela = Robolectric.buildActivity(detalheOferta.class, new Intent().putExtra("jOferta", oferta.toString())).setup();
		detalheOferta d = tela.get();
		espera(() -> texto(d, R.id.txtTempoRestante).matches("26:3:\\d+"));

		// once the screen is closed, its clock stops
		tela.pause().stop().destroy();
		((TextView) d.findViewById(R.id.txtTempoRestante)).setText("");
		// The field was blanked after destroy; if the clock still ran, a tick within 1.5 s would
		// write to it again.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", texto(d, R.id.txtTempoRestante));
	}

	@Test
	public void ofertanteSemTelefoneAvisa() throws Exception {
		detalheOferta d = detalhe("103");
		d.onOptionsItemSelected(new RoboMenuItem(R.id.menu_tel));
		// An offer without numbers gets a toast instead of the list dialog.
		assertEquals("Ofertante não possui número cadastrado", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void loginCertoGuardaOUsuarioEDaBoasVindas() throws Exception {
		posta("/api/v2/cadastro.php", "nome", "Maria Silva", "email", "maria@ex.com", "senha", "peixe1");
		// A plain intent with no Pai extra.
		actLogin login = entra(new Intent(), "maria@ex.com", "peixe1");
		assertEquals("Bem vindo(a), Maria Silva", ShadowToast.getTextOfLatestToast());
		toLogado eu = new toLogado(login);
		assertTrue(eu.estouLogado());
		assertEquals("maria@ex.com", eu.getEmail());
		// A successful login writes the local row and closes the login screen.
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginErradoMostraOMotivoDoServidor() throws Exception {
		posta("/api/v2/cadastro.php", "nome", "Maria Silva", "email", "maria@ex.com", "senha", "peixe1");
		actLogin login = entra(new Intent(), "maria@ex.com", "errada");
		assertEquals("E-mail ou senha inválidos.", ShadowToast.getTextOfLatestToast());
		assertFalse(new toLogado(login).estouLogado());
		// A refused login keeps the screen open and the device logged out.
		assertFalse(login.isFinishing());
	}

	private cadastroAct cadastro(String nome, String email, String senha, String senha2) {
		// Each call opens a new sign-up screen, fills the four fields and presses the button;
		// callers then read the latest dialog's message.
		cadastroAct c = abre(cadastroAct.class, new Intent());
		preenche(c, R.id.txtNome, nome);
		preenche(c, R.id.txtEmail, email);
		preenche(c, R.id.txtSenha, senha);
		preenche(c, R.id.txtSenha2, senha2);
		clica(c, R.id.btnCadastrar);
		return c;
	}

	@Test
	public void cadastroNovoEntraPeloLogin() throws Exception {
		actLogin login = abre(actLogin.class, new Intent());
		clica(login, R.id.btnCadastrar);
		// The sign-up button starts cadastroAct; its result is replayed into the login screen by
		// hand.
		Intent pedido = proxima();
		assertEquals(cadastroAct.class.getName(), pedido.getComponent().getClassName());
		cadastroAct c = abre(cadastroAct.class, pedido);
		preenche(c, R.id.txtNome, "João Pereira");
		preenche(c, R.id.txtEmail, "joao@ex.com");
		preenche(c, R.id.txtSenha, "tambaqui");
		preenche(c, R.id.txtSenha2, "tambaqui");
		clica(c, R.id.btnCadastrar);
		espera(c::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		// Passing the sign-up result to the login logs the new user in, as the toast and the local
		// state show.
		shadowOf(login).receiveResult(pedido, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		assertEquals("Bem vindo(a), João Pereira", ShadowToast.getTextOfLatestToast());
		assertTrue(new toLogado(login).estouLogado());
		assertTrue(login.isFinishing());
		// The account also exists on the server with the chosen password.
		assertTrue(posta("/api/v2/autenticar.php", "userEmail", "joao@ex.com", "userSenha", "tambaqui").contains("AuthOK"));
	}

	@Test
	public void cadastroConfereOFormularioEOEmailRepetido() throws Exception {
		// Each of the first four calls breaks one rule: a single-word name, unequal passwords, an
		// e-mail without a dotted domain, a three-letter password.
		cadastro("Ana", "ana@ex.com", "senha1", "senha1");
		assertEquals("Por favor digite seu nome completo.", alerta());
		cadastro("Ana Lima", "ana@ex.com", "senha1", "senha2");
		assertEquals("As senhas não coincidem. Por favor verifique e tente novamente.", alerta());
		cadastro("Ana Lima", "ana@ex", "senha1", "senha1");
		assertEquals("Por favor forneça um endereço de e-mail válido.", alerta());
		cadastro("Ana Lima", "ana@ex.com", "abc", "abc");
		assertEquals("Sua senha deve conter entre 4 e 32 caracteres.", alerta());

		// The e-mail is registered beforehand, so only the server can reject it. Its reply arrives
		// later, hence the wait.
		posta("/api/v2/cadastro.php", "nome", "Ana Lima", "email", "ana@ex.com", "senha", "outra");
		cadastroAct c = cadastro("Ana Lima", "ana@ex.com", "senha1", "senha1");
		espera(() -> "Este e-mail já está cadastrado.".equals(alerta()));
		assertFalse(c.isFinishing());
	}

	@Test
	public void compraPedeLoginEFechaAoPagar() throws Exception {
		posta("/api/v2/cadastro.php", "nome", "Maria Silva", "email", "maria@ex.com", "senha", "peixe1");
		detalheOferta d = detalhe("101");
		clica(d, R.id.btnComprar);
		Intent pedeLogin = proxima();
		// Pai 3 marks the purchase as the screen asking for login.
		assertEquals(3, pedeLogin.getIntExtra("Pai", 0));
		actLogin login = entra(pedeLogin, "maria@ex.com", "peixe1");
		// Handing the login's own result back to the detail screen makes it go on to the purchase.
		shadowOf(d).receiveResult(pedeLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		Intent pedeCompra = proxima();
		compraOferta co = abre(compraOferta.class, pedeCompra);

		clica(co, R.id.btnQtd);
		AlertDialog qtds = ShadowAlertDialog.getLatestAlertDialog();
		// This offer's quantity choices run from 1 to 3.
		assertArrayEquals(new CharSequence[] { "1", "2", "3" }, shadowOf(qtds).getItems());
		// Item 1 is quantity 2. The layout then holds three children, the first name field is
		// prefilled with the logged-in user, and the total is 2 × 89.90 = 179.80.
		shadowOf(qtds).clickOnItem(1);
		LinearLayout nomes = (LinearLayout) co.findViewById(R.id.ldLayEdit);
		assertEquals(3, nomes.getChildCount());
		assertEquals("Maria Silva", ((EditText) nomes.getChildAt(1)).getText().toString());
		// Formatted with the default locale, as the screen formats it, so the decimal separator
		// matches either way.
		assertEquals(String.format("R$%.2f", 179.8), texto(co, R.id.txtVlrTotal));
		((EditText) nomes.getChildAt(2)).setText("Pedro Silva");
		clica(co, R.id.btnComprar);
		Intent pedePagamento = proxima();
		compraAct compra = abre(compraAct.class, pedePagamento);

		// The payment side is told to approve, so the form lands on the compra=OK address.
		servidor.pagamento.defineAprovado(true);
		// The posted fields carry quantity, offer id, platform and one name per unit, in that
		// order.
		assertTrue(submeteFormulario(compra).contains("qtd 2 idOferta 101 os Android nome0 Maria Silva nome1 Pedro Silva"));
		assertTrue(compra.isFinishing());
		assertEquals("OK", shadowOf(compra).getResultIntent().getStringExtra("compra"));
		shadowOf(co).receiveResult(pedePagamento, Activity.RESULT_OK, shadowOf(compra).getResultIntent());
		assertTrue(co.isFinishing());
		// Each screen closes after passing the OK back, down to the detail screen.
		shadowOf(d).receiveResult(pedeCompra, Activity.RESULT_OK, shadowOf(co).getResultIntent());
		assertTrue(d.isFinishing());
	}

	@Test
	public void compraConfereLoginENomesENaoPagaDaErro() throws Exception {
		// compraOferta is opened directly with the extras detalheOferta would pass.
		Intent pedido = new Intent().putExtra("valor", "89,90").putExtra("idOferta", "101").putExtra("titulo", "Rodízio")
				.putExtra("imagem", endereco + "/imagens/oferta101.png").putExtra("limiteIndividual", "3").putExtra("objOferta", "{}");
		// With nobody logged in, Comprar stops at an alert.
		clica(abre(compraOferta.class, pedido), R.id.btnComprar);
		assertEquals("Você não está logado", alerta());

		logado("Maria Silva", "maria@ex.com", "peixe1");
		compraOferta co = abre(compraOferta.class, pedido);
		LinearLayout nomes = (LinearLayout) co.findViewById(R.id.ldLayEdit);
		((EditText) nomes.getChildAt(1)).setText(" ");
		clica(co, R.id.btnComprar);
		assertEquals("Nome do utilizador 1 não informado", alerta());
		assertNull(shadowOf(co).getNextStartedActivity());

		((EditText) nomes.getChildAt(1)).setText("Maria Silva");
		clica(co, R.id.btnComprar);
		Intent pedePagamento = proxima();
		compraAct compra = abre(compraAct.class, pedePagamento);
		// Without defineAprovado(true) the payment is refused and the page lands on compra=ERRO.
		submeteFormulario(compra);
		assertEquals("ERRO", shadowOf(compra).getResultIntent().getStringExtra("compra"));
		shadowOf(co).receiveResult(pedePagamento, Activity.RESULT_OK, shadowOf(compra).getResultIntent());
		// The error comes back to compraOferta, which shows a dialog and stays open for another
		// try.
		assertEquals("Erro de validação", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(co.isFinishing());

		// the form with the password goes to the server's real address over HTTPS
		System.clearProperty("tamba.servidor");
		clica(co, R.id.btnComprar);
		// Only the scheme of the action is checked; the html extra carries the page compraAct
		// loads.
		assertTrue(proxima().getStringExtra("html").contains("action='https://"));
	}
}
