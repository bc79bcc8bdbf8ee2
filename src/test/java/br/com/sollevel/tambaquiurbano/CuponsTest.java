/*
 * Exercises the Cupons tab (MeusCupons) and the screens it opens, against the server the tests
 * post to. Each test seeds accounts and purchases with posta and compra, builds the main activity
 * with principal so tab 1 is selected, then polls with espera until the list, the empty panel or
 * an image shows the server's data. List positions count the pull-to-refresh header, so position 1
 * is always the first offer. The system property tamba.servidor is pointed at an unreachable
 * address and then back to endereco to produce connection failures.
 */
package br.com.sollevel.tambaquiurbano;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CuponsTest extends Apoio {
	private static final String EMAIL = "ana@exemplo.com", SENHA = "segredo";
	private static final String RODIZIO = "Rodízio de peixes amazônicos para 2 pessoas";

	@Test
	public void semUsuarioAAbaPedeLoginMasNaoLogoDepoisDeDesistir() throws Exception {
		// Without a logged user, selecting tab 1 starts actLogin at once, with the extra Pai set
		// to 1.
		ActivityController<TambaquiUrbano001Activity> main = Robolectric.buildActivity(TambaquiUrbano001Activity.class).setup();
		main.get().getTabHost().setCurrentTab(1);
		Intent login = proxima();
		assertEquals(actLogin.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("Pai", 0));
		actLogin tela = abre(actLogin.class, login);
		// Backing out must finish the login screen without logging anyone in.
		tela.onBackPressed();
		assertTrue(tela.isFinishing());

		// A pause and resume, like the one that follows the finished login, must not start another
		// login by itself.
		main.pause().resume();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Only leaving the tab and selecting it again asks for login once more.
		main.get().getTabHost().setCurrentTab(0);
		main.get().getTabHost().setCurrentTab(1);
		assertEquals(actLogin.class.getName(), proxima().getComponent().getClassName());
	}

	@Test
	public void listaOsCuponsDoUsuarioPorOferta() throws Exception {
		// Offer 101 is bought for two names and 102 for one, so the two rows show different
		// counts, in plural and in singular form.
		logado("Ana", EMAIL, SENHA);
		compra("101", "Ana", "Bia");
		compra("102", "Ana");
		// Positions 1 and 2 are the two offers because position 0 is the header.
		ListView lv = linhas(cupons(principal()), 2);
		View linha = lv.getAdapter().getView(1, null, lv);
		assertEquals(RODIZIO, texto(linha, R.id.titulo));
		assertEquals("2 cupons adquiridos", texto(linha, R.id.valor));
		assertEquals("Expira em: 31/12/2030", texto(linha, R.id.txtExpira));
		// The thumbnail counts as loaded only once it holds the 100-pixel-wide downloaded bitmap.
		imagem(linha.findViewById(R.id.thumbnail), 100);
		linha = lv.getAdapter().getView(2, null, lv);
		assertEquals("Diária em hotel de selva com café da manhã", texto(linha, R.id.titulo));
		assertEquals("1 cupom adquirido", texto(linha, R.id.valor));
		assertEquals("Expira em: 30/06/2030", texto(linha, R.id.txtExpira));
	}

	@Test
	public void semCuponsOuSemConexaoAvisaETentaDeNovo() throws Exception {
		logado("Ana", EMAIL, SENHA);
		TambaquiUrbano001Activity main = principal();
		MeusCupons mc = cupons(main);
		// With a login but no purchases, the empty panel shows its no-coupons title instead of
		// rows.
		View vazio = mc.findViewById(R.id.linearCupons);
		espera(() -> texto(vazio, R.id.txtTituloVazio).equals("Sem cupons disponíveis") && vazio.getVisibility() == View.VISIBLE);

		// Nothing listens on port 1 of localhost, so the menu refresh fails and the panel switches
		// to the connection-error title.
		System.setProperty("tamba.servidor", "http://localhost:1");
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
		espera(() -> texto(vazio, R.id.txtTituloVazio).equals("Erro de conexão com a internet"));
		assertEquals(View.VISIBLE, vazio.getVisibility());

		// With the address restored and a purchase made, the panel's retry button reloads the list
		// and hides the panel.
		System.setProperty("tamba.servidor", endereco);
		compra("101", "Ana");
		mc.findViewById(R.id.btnTentar).performClick();
		linhas(mc, 1);
		assertEquals(View.INVISIBLE, vazio.getVisibility());
	}

	@Test
	public void loginIniciadoPelaAbaCarregaOsCuponsNaHora() throws Exception {
		// Ana is registered but not logged in, so opening the tab starts the login. Logging in
		// there must fill the MeusCupons that already exists, and then the login finishes.
		posta("/api/v2/cadastro.php", "nome", "Ana", "email", EMAIL, "senha", SENHA);
		compra("101", "Ana");
		MeusCupons mc = cupons(principal());
		actLogin login = entra(proxima(), EMAIL, SENHA);
		linhas(mc, 1);
		assertTrue(login.isFinishing());
	}

	@Test
	public void outraContaLogadaNaAbaCadastroVeOsPropriosCupons() throws Exception {
		logado("Ana", EMAIL, SENHA);
		compra("101", "Ana");
		// Bia buys offer 103 with her own credentials, so while Ana is logged in her list shows
		// only 101.
		posta("/api/v2/cadastro.php", "nome", "Bia", "email", "bia@exemplo.com", "senha", SENHA);
		posta("/api/v2/comprar.php", "userEmail", "bia@exemplo.com", "userSenha", SENHA, "qtd", "1", "idOferta", "103", "os", "Android", "nome0", "Bia");
		TambaquiUrbano001Activity main = principal();
		ListView lv = linhas(cupons(main), 1);
		assertEquals(RODIZIO, texto(lv.getAdapter().getView(1, null, lv), R.id.titulo));

		// Logout is issued from the Cadastro tab and confirmed in the dialog. Idling the main
		// looper runs the confirmation's work before the tabs are switched.
		main.getTabHost().setCurrentTab(2);
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_logout));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Leaving Cadastro and selecting it again makes it ask for a login for a result. That
		// request is captured, completed as Bia, and its result is handed back to Cadastro through
		// the shadow.
		main.getTabHost().setCurrentTab(0);
		main.getTabHost().setCurrentTab(2);
		MeuCadastro cadastro = (MeuCadastro) main.getLocalActivityManager().getActivity("Cadastro");
		Intent intent = shadowOf(cadastro).getNextStartedActivityForResult().intent;
		actLogin login = entra(intent, "bia@exemplo.com", SENHA);
		shadowOf(cadastro).receiveResult(intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());

		// Back on Cupons, the same ListView must eventually show Bia's offer in place of Ana's.
		main.getTabHost().setCurrentTab(1);
		espera(() -> texto(lv.getAdapter().getView(1, null, lv), R.id.titulo).equals("Açaí de 1 litro com granola e banana"));
	}

	@Test
	public void detalheDoCupomMostraOfertaTextosCaminhoETelefones() throws Exception {
		logado("Ana", EMAIL, SENHA);
		compra("101", "Ana", "Bia");
		compra("103", "Ana");
		ListView lv = linhas(cupons(principal()), 2);
		// Row 1 is the purchase of 101 with two names. Its count is split between txtAdq (the
		// number) and txtQtd (the plural label).
		detalheCupom det = detalhe(lv, 1);
		View tela = det.getWindow().getDecorView();
		assertEquals(RODIZIO, texto(tela, R.id.txtTitulo));
		assertEquals("2", texto(tela, R.id.txtAdq));
		assertEquals("cupons adquiridos", texto(tela, R.id.txtQtd));
		assertEquals("Expira em: 31/12/2030", texto(tela, R.id.txtExpira));
		imagem(det.findViewById(R.id.imgCupom), 320);

		// Each button opens webDetalhes. The WebView's load data is Base64, so it is decoded as
		// UTF-8 before searching for the section's text.
		int[] botoes = { R.id.btnDescricao, R.id.btnDetalhes, R.id.btnRegras };
		String[] textos = { "Tambaqui, pirarucu e matrinxã", "Inclui arroz, farofa", "Válido de terça a domingo" };
		for (int i = 0; i < 3; i++) {
			det.findViewById(botoes[i]).performClick();
			webDetalhes web = abre(webDetalhes.class, proxima());
			String dados = shadowOf((WebView) web.findViewById(R.id.webviewDetalhes)).getLastLoadData().data;
			assertTrue(new String(Base64.getDecoder().decode(dados), StandardCharsets.UTF_8).contains(textos[i]));
		}

		// The route item starts a VIEW intent with a geo: URI whose query starts with the offer's
		// coordinates.
		shadowOf(det).clickMenuItem(R.id.menu_chegar);
		Intent geo = proxima();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		assertTrue(geo.getDataString().startsWith("geo:0,0?q=-3.0967,-60.0231"));
		// The call item lists both phones. Choosing the second sends ACTION_CALL with that number
		// unchanged as a tel: URI.
		shadowOf(det).clickMenuItem(R.id.menu_ligar);
		AlertDialog tels = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "(92) 3234-5678", "(92) 99123-4567" }, shadowOf(tels).getItems());
		shadowOf(tels).clickOnItem(1);
		Intent liga = proxima();
		assertEquals(Intent.ACTION_CALL, liga.getAction());
		assertEquals("tel:(92) 99123-4567", liga.getDataString());

		// Row 2 is offer 103, which has no phone, so only a toast appears and no activity is
		// started.
		shadowOf(detalhe(lv, 2)).clickMenuItem(R.id.menu_ligar);
		assertEquals("Ofertante não possui número cadastrado", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void utilizarMostraOQRCodeDoCupomEscolhido() throws Exception {
		logado("Ana", EMAIL, SENHA);
		compra("101", "Ana", "Bia");
		detalheCupom det = detalhe(linhas(cupons(principal()), 1), 1);
		// Utilizar lists the purchase's names. Choosing Bia opens cupomUsar with a 300-wide QR
		// image, the coupon code, her name and the offer title.
		det.findViewById(R.id.btnUtilizar).performClick();
		AlertDialog nomes = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "Ana", "Bia" }, shadowOf(nomes).getItems());
		shadowOf(nomes).clickOnItem(1);
		cupomUsar uso = abre(cupomUsar.class, proxima());
		View tela = uso.getWindow().getDecorView();
		imagem(uso.findViewById(R.id.imgQR), 300);
		assertEquals("TU000002", texto(tela, R.id.txtQR));
		assertEquals("Bia", texto(tela, R.id.txtNomeCupom));
		assertEquals(RODIZIO, texto(tela, R.id.txtTituloCupom));
	}

	/**
	 * Buys an offer as Ana through comprar.php with payment approval forced on, one coupon per
	 * name: qtd is the number of names and the names go as nome0, nome1 and so on. Example:
	 * compra("101", "Ana", "Bia") posts qtd=2, nome0=Ana, nome1=Bia. The reply must end with
	 * compra=OK, or the test fails here.
	 */
	private void compra(String oferta, String... nomes) throws Exception {
		servidor.pagamento.defineAprovado(true);
		List<String> p = new ArrayList<>(List.of("userEmail", EMAIL, "userSenha", SENHA, "qtd", "" + nomes.length, "idOferta", oferta, "os", "Android"));
		for (int i = 0; i < nomes.length; i++) p.addAll(List.of("nome" + i, nomes[i]));
		assertTrue(posta("/api/v2/comprar.php", p.toArray(new String[0])).endsWith("compra=OK"));
	}

	/**
	 * Each call sets up a new main activity and selects tab 1, which either creates the Cupons tab
	 * or starts the login.
	 */
	private static TambaquiUrbano001Activity principal() {
		TambaquiUrbano001Activity main = Robolectric.buildActivity(TambaquiUrbano001Activity.class).setup().get();
		main.getTabHost().setCurrentTab(1);
		return main;
	}

	/**
	 * The tab's activity is looked up by its tag in the main activity's LocalActivityManager.
	 */
	private static MeusCupons cupons(TambaquiUrbano001Activity main) {
		return (MeusCupons) main.getLocalActivityManager().getActivity("Cupons");
	}

	/** The coupons' list once it shows n offers (besides the pull-to-refresh header). */
	private static ListView linhas(MeusCupons mc, int n) throws Exception {
		ListView lv = ((PullToRefreshListView) mc.findViewById(R.id.listViewCupons)).getRefreshableView();
		// Counts only offer rows. Example: an adapter count of 3 with one header and no footers
		// gives 2.
		espera(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n);
		return lv;
	}

	private static detalheCupom detalhe(ListView lv, int posicao) throws Exception {
		// posicao includes the header, so 1 is the first offer. The started intent must target
		// detalheCupom before it is launched.
		lv.performItemClick(null, posicao, posicao);
		Intent intent = proxima();
		assertEquals(detalheCupom.class.getName(), intent.getComponent().getClassName());
		return abre(detalheCupom.class, intent);
	}

	private static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Waits until the view shows the downloaded image, of its real width, not the stub. */
	private static void imagem(View v, int largura) throws Exception {
		// The pattern match keeps the wait going while the drawable is of another type or its
		// bitmap has a different width.
		espera(() -> ((ImageView) v).getDrawable() instanceof BitmapDrawable b && b.getBitmap().getWidth() == largura);
	}
}
