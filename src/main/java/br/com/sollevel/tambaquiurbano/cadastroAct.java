/*
 * Registration form that checks name, e-mail and password on the device and, when all pass, posts
 * them asynchronously to the registration endpoint behind a modal progress dialog. On a reply
 * whose status is "AuthOK", the raw JSON, the status and the typed password go back to the caller
 * as a RESULT_OK intent and the screen closes. "AuthERRO", unreadable JSON and network failures
 * are shown through alertaErro, and the progress dialog is closed in onFinish.
 */
package br.com.sollevel.tambaquiurbano;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class cadastroAct extends tambaAloneWindow {
	
	private ProgressDialog progressDialog;
	/**
	 * cadastraUsuario does nothing while this is true; it starts false and changes only through
	 * setIsWorking.
	 */
	private Boolean isWorking = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Cadastro");

		setContentView(R.layout.act_cadastro);
		final Button btnEnviaCupom = (Button) findViewById(R.id.btnCadastrar);
		final cadastroAct act = this;
		btnEnviaCupom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				act.cadastraUsuario();
			}
		});
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			res = super.onOptionsItemSelected(item);
			break;
		}
		return res;
	}
	
	
	private void cadastraUsuario() {
		if (!isWorking) {
			TextView txvNome = (TextView) findViewById(R.id.txtNome);
			// Every input is trimmed, so spaces around the password are dropped before the checks
			// and before it is sent.
			String txtNome = txvNome.getText().toString().trim();
			TextView txvEmail = (TextView) findViewById(R.id.txtEmail);
			String txtEmail = txvEmail.getText().toString().trim();
			TextView txvSenha = (TextView) findViewById(R.id.txtSenha);
			String txtSenha = txvSenha.getText().toString().trim();
			TextView txvSenha2 = (TextView) findViewById(R.id.txtSenha2);
			String txtSenha2 = txvSenha2.getText().toString().trim();

			Pattern pattern = Pattern.compile(".+@.+\\.[a-z]+");
			Matcher matcher = pattern.matcher(txtEmail);

			// Checks run in this order and only the first failure is shown; a name must be longer
			// than 4 characters, so "José" is refused.
			if ((txtNome == null) || (txtNome.length() <= 4)) {
				alertaErro("Ops...",
						"Por favor digite seu nome completo.",
						"Corrigir");
			} else if (!txtSenha.equals(txtSenha2)) {
				alertaErro(
						"Ops...",
						"As senhas não coincidem. Por favor verifique e tente novamente.", "Corrigir");
			} else if (!matcher.matches()) {
				alertaErro("Ops...",
						"Por favor forneça um endereço de e-mail válido.",
						"Corrigir");
			} else if ((txtSenha.length() < 4) || (txtSenha.length() > 32) ) {
				alertaErro("Ops...",
						"Sua senha deve conter entre 4 e 32 caracteres.",
						"Corrigir");
			} else {

				RequestParams params = new RequestParams();
				params.put("nome", txtNome);
				params.put("email", txtEmail);
				params.put("senha", txtSenha);
				

				// The dialog cannot be cancelled, so the form stays blocked until onFinish closes
				// it.
				this.progressDialog = ProgressDialog.show(this, "Cadastrando",
						"Aguarde...");
				this.progressDialog.setIcon(R.drawable.ico_peixe);
				this.progressDialog.setCancelable(false);

				final cadastroAct act = this;
				AsyncHttpClient client = new AsyncHttpClient();
				String url = tambaUtils.servidor("https://www.tambaquiurbano.com/api/v2/cadastro.php");
				client.post(url, params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(String json) {
								try {

									JSONObject obj = new JSONObject(json);
									if (!obj.getString("resultado").equals(
											"null")) {
										JSONObject jResultado = obj
												.getJSONObject("resultado");
									}

									// The status object must hold both statusAuth and erroMotivo,
									// otherwise JSONException sends the user to the error alert.
									JSONObject jStatus = obj
											.getJSONObject("status");
									String statusCadastro = jStatus
											.getString("statusAuth");
									String motivoErro = jStatus
											.getString("erroMotivo");

									// Only "AuthOK" and "AuthERRO" are acted on; any other status
									// leaves the form open without a message.
									if (statusCadastro.equals("AuthOK")) {
										Intent in = new Intent();
										in.putExtra("jCadastro", obj.toString()); 
										in.putExtra("cadastro", statusCadastro); 
										// actLogin stores this password together with the name and
										// e-mail taken from the returned JSON.
										in.putExtra("userSenha", txtSenha); 
										setResult(RESULT_OK,in);
										finish();
									} else if (statusCadastro.equals("AuthERRO")) {
										act.alertaErro(
												"Ocorreu um erro",
												motivoErro,
												"Corrigir");
									}

								} catch (JSONException e) {
									act.alertaErro("Ocorreu um erro",
											e.getLocalizedMessage(), "Voltar");
								}
							}

							@Override
							public void onFailure(Throwable error) {
								// Any request failure is reported as a missing signal, with the
								// library's message as the text.
								act.alertaErro("Sem sinal de internet",
										error.getLocalizedMessage(), "Voltar");
							}

							@Override
							public void onStart() {
							}

							@Override
							public void onFinish() {
								// encerra progress bar
								if (progressDialog.isShowing()) {
									progressDialog.cancel();
								}

							}
						});
			}
		}
	}

	public Boolean getIsWorking() {
		return isWorking;
	}

	public void setIsWorking(Boolean isWorking) {
		this.isWorking = isWorking;
	}

	/**
	 * Builds a modal alert that can only be closed with its single button.
	 */
	private void alertaErro(String titulo, String texto, String txtBotao) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titulo).setMessage(texto).setCancelable(false)
				.setPositiveButton(txtBotao, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
