/*
 * Each test gets a fresh Servidor serving from stubs/server on a port chosen at start, and the
 * tamba.servidor system property points the app at it until it is cleared afterwards. The helpers
 * build on each other. posta talks to the server directly, and logado registers a user and writes
 * the local row as a login would. entra drives actLogin and waits with espera, and proxima waits
 * for the next started activity.
 */
package br.com.sollevel.tambaquiurbano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servidor.Servidor;

/** What the tests share: the stand-in server on a free port, with the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class Apoio {
	protected Servidor servidor;
	protected String endereco;

	@Before
	public void iniciaServidor() {
		servidor = new Servidor(new File("stubs/server"));
		// Port 0 lets the server pick a free port, and inicia returns the one it got.
		endereco = "http://localhost:" + servidor.inicia(0);
		System.setProperty("tamba.servidor", endereco);
	}

	@After
	public void paraServidor() {
		servidor.para();
		System.clearProperty("tamba.servidor");
	}

	/** Runs the main looper, where background work posts its results, until the condition holds. */
	protected static void espera(Callable<Boolean> condicao) throws Exception {
		long limite = System.currentTimeMillis() + 15000;
		// Idled once before the first check, so work already posted is seen without any sleep.
		shadowOf(Looper.getMainLooper()).idle();
		while (!condicao.call()) {
			if (System.currentTimeMillis() > limite) throw new AssertionError("a condição não se cumpriu");
			// The sleep gives background threads time to finish, and idling then runs what they
			// posted to the main looper. The 15-second limit turns a hang into a failed assertion.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Posts a form to the server; returns the answer, or with redirects off, where it leads. */
	protected String posta(String caminho, String... pares) throws Exception {
		StringBuilder corpo = new StringBuilder();
		// pares alternates name and value; values are URL-encoded and names are not. For example
		// ("q", "a b") becomes q=a+b. An odd count runs past the array on pares[i + 1].
		for (int i = 0; i < pares.length; i += 2) {
			corpo.append(i == 0 ? "" : "&").append(pares[i]).append('=').append(URLEncoder.encode(pares[i + 1], "UTF-8"));
		}
		HttpURLConnection con = (HttpURLConnection) new URL(endereco + caminho).openConnection();
		// Redirects are not followed, so a 302's Location can be returned as the address a browser
		// would land on.
		con.setInstanceFollowRedirects(false);
		con.setDoOutput(true);
		con.getOutputStream().write(corpo.toString().getBytes(StandardCharsets.UTF_8));
		if (con.getResponseCode() == 302) return con.getHeaderField("Location");
		try (InputStream in = con.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A user registered on the server and logged in on this device, as actLogin leaves tambaMain. */
	protected void logado(String nome, String email, String senha) throws Exception {
		posta("/api/v2/cadastro.php", "nome", nome, "email", email, "senha", senha);
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		// Creates the database and its row 1 first, so the update below has a row to change.
		db.verificaExistencia();
		ContentValues v = new ContentValues();
		v.put("userNome", nome);
		v.put("userEmail", email);
		v.put("userSenha", senha);
		v.put("jahLogou", 1);
		db.getWritableDatabase().update("tambaMain", v, "rowid=?", new String[] { "1" });
		db.close();
	}

	protected static <T extends Activity> T abre(Class<T> tipo, Intent intent) {
		return Robolectric.buildActivity(tipo, intent).setup().get();
	}

	/** Logs in on the login screen that the intent opens; returns it once the server has answered. */
	protected static actLogin entra(Intent intent, String email, String senha) throws Exception {
		actLogin login = abre(actLogin.class, intent);
		((EditText) login.findViewById(R.id.txtAuthLogin)).setText(email);
		((EditText) login.findViewById(R.id.txtAuthSenha)).setText(senha);
		login.findViewById(R.id.btnEfetuaLogin).performClick();
		// The button reading Login again is taken as the sign that the server has answered.
		espera(() -> ((Button) login.findViewById(R.id.btnEfetuaLogin)).getText().toString().equals("Login"));
		return login;
	}

	/** The next activity that the app starts, waited for. */
	protected static Intent proxima() throws Exception {
		final Intent[] proxima = new Intent[1];
		// Each call consumes one started activity from the application's queue, so successive
		// calls see successive starts.
		espera(() -> (proxima[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return proxima[0];
	}
}
