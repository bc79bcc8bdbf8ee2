/*
 * onResume chooses between loading the account and opening actLogin for a result. preciso
 * suppresses that automatic login once after a cancelled login, and carregado avoids reloading an
 * account already requested. alteraCadastro starts a listaCadastro task with the stored
 * credentials, and analisaCadastro takes its JSON to build a sectioned list or show the reason in
 * the empty view. desconecta clears the local logged-in flag and empties the list, so the next
 * resume asks for login again.
 */
package br.com.sollevel.tambaquiurbano;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Cadastro tab: the account of the user logged in and its notification switches. With nobody
 * logged in it opens the login, but not again right after the user backed out of it.
 */
public class MeuCadastro extends Activity {

	private static final int reqCodeLogin = 2;
	private ListView listView;
	private LinearLayout layVazio;
	/**
	 * Cleared when the login comes back without success; the next onResume then skips the login
	 * once and sets it back.
	 */
	private boolean preciso = true;
	/**
	 * True once a request for the account has been sent; desconecta resets it so that a later
	 * login reloads.
	 */
	private boolean carregado = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_cadastro);
		listView = (ListView) findViewById(R.id.list);
		layVazio = (LinearLayout) findViewById(R.id.emptyElement);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (new toLogado(this).estouLogado()) {
			// Acao 0 with Opcao 400 only fetches the account.
			if (!carregado) alteraCadastro(0, 400);
		} else if (preciso) {
			Intent login = new Intent(this, actLogin.class);
			login.putExtra("Pai", 2);
			startActivityForResult(login, reqCodeLogin);
		} else {
			// Re-arms the login, so a cancel is followed by one resume without login and then a
			// resume that opens it again.
			preciso = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != reqCodeLogin) return;
		// Only an OK result carrying login=OK loads the account. Any other result, a cancel
		// included, sets preciso false, so the resume that follows does not reopen the login at
		// once.
		if (resultCode == RESULT_OK && "OK".equals(data.getStringExtra("login"))) {
			alteraCadastro(0, 400);
		} else {
			preciso = false;
		}
	}

	/** Sends a notification switch (Acao 1 to 3, Opcao 1 or 0) or, with Opcao 400, only asks for the account. */
	public void alteraCadastro(int Acao, int Opcao) {
		toLogado logado = new toLogado(this);
		// The return value is ignored; the call is made before getEmail and getSenha are read.
		logado.estouLogado();
		listaCadastro lista = new listaCadastro(this, layVazio, Acao, Opcao);
		lista.loginUsuario = logado.getEmail();
		lista.senhaUsuario = logado.getSenha();
		lista.execute();
		// Set as soon as the task starts, not when it succeeds, so a failed load is not retried by
		// onResume.
		carregado = true;
	}

	public void analisaCadastro(JSONObject j) {
		// This default reason covers both a null answer and an answer whose JSON lacks the
		// expected fields.
		String motivo = "Não foi possível obter seu cadastro. Verifique se a conexão com a internet está ativa.";
		try {
			if (j != null) {
				JSONObject status = j.getJSONObject("status");
				if (status.getString("statusAuth").equals("AuthOK")) {
					mostraCadastro(j.getJSONObject("resultado"));
					return;
				}
				// Any status other than AuthOK shows the server's own erroMotivo, for example for
				// a wrong password.
				motivo = status.getString("erroMotivo");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Clearing the adapter hides any earlier account while the message is shown.
		listView.setAdapter(null);
		((TextView) findViewById(R.id.txtEmpty)).setText(motivo);
		layVazio.setVisibility(View.VISIBLE);
	}

	private void mostraCadastro(JSONObject r) throws JSONException {
		List<Map<String, String>> dados = new ArrayList<Map<String, String>>();
		dados.add(linha("Nome", r.getString("userNome")));
		dados.add(linha("E-mail", r.getString("userEmail")));
		List<Map<String, String>> notif = new ArrayList<Map<String, String>>();
		notif.add(linha("Novas ofertas", "Avisar quando houver ofertas novas"));
		notif.add(linha("Novos cupons", "Avisar quando houver cupons novos"));
		notif.add(linha("Cupons a expirar", "Avisar quando um cupom estiver perto de expirar"));

		String[] de = new String[] { "titulo", "texto" };
		// The adapter also receives the whole resultado object. The list reads header, two data
		// rows, header, three notification rows: seven positions in all.
		SeparatedListAdapter adapter = new SeparatedListAdapter(this, r);
		adapter.addSection("Meus dados", new SimpleAdapter(this, dados, R.layout.list_complex, de,
				new int[] { R.id.list_complex_title, R.id.list_complex_caption }));
		adapter.addSection("Notificações", new SimpleAdapter(this, notif, R.layout.list_checkbox, de,
				new int[] { R.id.list_check_title, R.id.list_check_caption }));
		listView.setAdapter(adapter);
		layVazio.setVisibility(View.GONE);
	}

	private static Map<String, String> linha(String titulo, String texto) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("titulo", titulo);
		m.put("texto", texto);
		return m;
	}

	public void desconectaDialog() {
		final MeuCadastro cadastro = this;
		new AlertDialog.Builder(this)
				.setTitle("Desconectar")
				.setMessage("Deseja desconectar sua conta deste aparelho?")
				.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						cadastro.desconecta();
					}
				})
				.setNegativeButton("Não", null)
				.create().show();
	}

	private void desconecta() {
		DBHelper myDbHelper = new DBHelper(getApplicationContext());
		myDbHelper.openDataBase();
		ContentValues valores = new ContentValues();
		valores.put("jahLogou", 0);
		// Only jahLogou is reset; name, e-mail and password stay in the row.
		myDbHelper.getWritableDatabase().update("tambaMain", valores, "rowid=?", new String[] { "1" });
		myDbHelper.close();
		// carregado false lets the next login reload, and clearing the adapter leaves nothing of
		// the old account on screen.
		carregado = false;
		listView.setAdapter(null);
	}
}
