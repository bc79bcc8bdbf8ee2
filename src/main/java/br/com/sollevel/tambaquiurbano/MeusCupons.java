/*
 * onResume remembers the e-mail shown so far, refreshes the login state through verificaLogado,
 * and reloads only when the logged-in e-mail has changed; being logged out clears the list.
 * Pull-to-refresh and the retry button both call carregaCupons. It starts a listaCupons task with
 * the credentials kept by the last verificaLogado. The static activity field holds the most
 * recently created instance.
 */
package br.com.sollevel.tambaquiurbano;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The Cupons tab: the coupons of the user logged in. With nobody logged in it opens the login,
 * but not again right after the user backed out of it (actLogin clears preciso). It loads the
 * coupons again when another account is logged in on resume.
 */
public class MeusCupons extends Activity {

	public static Activity activity;
	private PullToRefreshListView listView;
	private LinearLayout layVazio;
	private TextView titVazio;
	private TextView txtVazio;
	private boolean preciso = true;
	private boolean estouLogado = false;
	private String userEmail;
	private String userSenha;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.tab_cupons);
		listView = (PullToRefreshListView) findViewById(R.id.listViewCupons);
		layVazio = (LinearLayout) findViewById(R.id.linearCupons);
		titVazio = (TextView) findViewById(R.id.txtTituloVazio);
		txtVazio = (TextView) findViewById(R.id.txtTextoVazio);

		final MeusCupons cupons = this;
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				cupons.carregaCupons();
			}
		});
		findViewById(R.id.btnTentar).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cupons.carregaCupons();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// null when logged out, so any logged-in e-mail then counts as a change and the coupons
		// load.
		String tinha = estouLogado ? userEmail : null;
		verificaLogado();
		// Same user on resume: the list already shown is kept and no request is made.
		if (estouLogado && !userEmail.equals(tinha)) {
			carregaCupons();
		} else if (!estouLogado) {
			listView.getRefreshableView().setAdapter(null);
		}
	}

	public void setPreciso(boolean preciso) {
		this.preciso = preciso;
	}

	public void verificaLogado() {
		toLogado logado = new toLogado(this);
		estouLogado = logado.estouLogado();
		if (estouLogado) {
			userEmail = logado.getEmail();
			userSenha = logado.getSenha();
		} else if (preciso) {
			Intent login = new Intent(this, actLogin.class);
			login.putExtra("Pai", 1);
			// Started without asking for a result. Pai is 1 here, 2 from the Cadastro tab and 3
			// from the offer purchase.
			startActivity(login);
		} else {
			// After one skipped login, the check that follows opens it again.
			preciso = true;
		}
	}

	public void carregaCupons() {
		listaCupons lista = new listaCupons(this, listView, layVazio, titVazio, txtVazio);
		lista.loginUsuario = userEmail;
		lista.senhaUsuario = userSenha;
		lista.execute();
	}
}
