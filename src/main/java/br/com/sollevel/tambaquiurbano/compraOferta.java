/*
 * Lets a logged-in user buy an offer: it shows the offer's image, title and unit price, lets the
 * user pick a quantity up to a per-user limit, and asks for one name per coupon. onCreate reads
 * the offer extras and the stored login, then calls alteraValor(1) to build the first name field
 * and the total. A quantity picked in clicouQuantidade goes to alteraValor, which rebuilds the
 * fields. iniciaCompra checks the names, builds a self-submitting HTML form and starts compraAct
 * with reqCode; onActivityResult finishes with OK on success or shows a warning on ERRO.
 */
package br.com.sollevel.tambaquiurbano;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class compraOferta extends tambaAloneWindow {
	private String				idOferta, valor, limiteIndividual, tituloOferta,
			userEmail, userSenha, userNome, imagem;
	/**
	 * Set only in onCreate from toLogado; iniciaCompra refuses to build the form while it is
	 * false.
	 */
	private Boolean				estouLogado;
	/**
	 * Holds exactly the name fields currently on screen, one per coupon; alteraValor clears and
	 * refills it.
	 */
	private List<EditText>		listaEdits;
	private static final int	reqCode	= 2;
	/**
	 * Highest selectable quantity, parsed from limiteIndividual, with 0 raised to 1.
	 */
	private int					limite;
	public ImageLoader			imageLoader;
	private JSONObject objOferta;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			setTitle("Comprar oferta");
			ActionBar actionbar = getActionBar();
			actionbar.setDisplayShowTitleEnabled(false);
			actionbar.setDisplayHomeAsUpEnabled(true);
		}

		overridePendingTransition(R.anim.push_down, R.anim.push_down_out);
		setContentView(R.layout.compra_oferta);
		ImageView imgOferta = (ImageView) findViewById(R.id.imgOferta);
		imageLoader = new ImageLoader(getApplicationContext(), 100,
				R.drawable.ico_peixe);
		final TextView txtVlrUnt = (TextView) findViewById(R.id.txtVlrUnt);
		final TextView txtVlrTotal = (TextView) findViewById(R.id.txtVlrTotal);
		final Button btnQtd = (Button) findViewById(R.id.btnQtd);
		final Button btnComprar = (Button) findViewById(R.id.btnComprar);
		final TextView txtTitulo = (TextView) findViewById(R.id.txtTitulo);
		final compraOferta oferta = this;
		// Together with the comma replacement below, this turns a price such as 1.234,50 into
		// 1234.50, which Double.parseDouble in alteraValor can read; the unit-price label then
		// shows that converted form.
		valor = getIntent().getStringExtra("valor").replace(".", "");
		idOferta = getIntent().getStringExtra("idOferta");
		tituloOferta = getIntent().getStringExtra("titulo");
		imagem = getIntent().getStringExtra("imagem");
		valor = valor.replace(",", ".");
		limiteIndividual = getIntent().getStringExtra("limiteIndividual");
        try {
			setObjOferta(new JSONObject(getIntent().getStringExtra("objOferta")));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        
		limite = Integer.parseInt(limiteIndividual);
		imageLoader.DisplayImage(imagem, imgOferta);
		// A limit of 0 is treated as 1, so the quantity dialog always offers at least one choice.
		if (limite == 0) {
			limite = 1;
		}
		btnQtd.setText("1");
		txtVlrUnt.setText(valor);
		txtVlrTotal.setText(valor);
		txtTitulo.setText(tituloOferta);
		estouLogado = false;

		btnQtd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				oferta.clicouQuantidade();
			}
		});

		btnComprar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				oferta.iniciaCompra();
			}
		});
		// When toLogado reports a session, its name, email and password are kept for the name
		// fields and the hidden form inputs; otherwise estouLogado stays false.
		toLogado objLogin = new toLogado(getApplicationContext());
		if (objLogin.estouLogado()) {
			userNome = objLogin.getNome();
			userEmail = objLogin.getEmail();
			userSenha = objLogin.getSenha();
			estouLogado = true;
		}
		// Runs after the login block so the first name field can be prefilled with userNome; it
		// also replaces the plain total set above with the formatted one.
		alteraValor(1);
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			ActionBar actionbar = getActionBar();
			actionbar.setDisplayShowTitleEnabled(false);
			actionbar.setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * Rebuilds the name area from scratch for the given quantity. The list and the container are
	 * emptied first so old fields never linger, then a prompt and qtd fields are added, and the
	 * first field is prefilled with userNome. The total is qtd times valor, e.g. 3 × 19.90 =
	 * 59.70, shown as R$59.70 with the default locale's decimal separator.
	 */
	private void alteraValor(int qtd) {
		LinearLayout idLayEdit = (LinearLayout) findViewById(R.id.ldLayEdit);
		if (listaEdits == null) {
			listaEdits = new ArrayList<EditText>();
		}
		listaEdits.clear();
		idLayEdit.removeAllViews();

		TextView txtPreencha = new TextView(this);
		txtPreencha.setText("Preencha o nome do utilizador");
		txtPreencha.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		txtPreencha
				.setTextAppearance(getApplicationContext(),
						android.R.style.TextAppearance_Small);
		idLayEdit.addView(txtPreencha);

		for (int l = 1; l <= qtd; l++) {
			EditText toAdd = new EditText(this);
			toAdd.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			toAdd.setHint("Nome do utilizador " + l);
			toAdd.setLines(1);
			if (l == 1) {
				toAdd.setText(userNome);
			}
			listaEdits.add(toAdd);
			idLayEdit.addView(toAdd);
		}
		TextView txtVlrTotal = (TextView) findViewById(R.id.txtVlrTotal);
		Button btnQtd = (Button) findViewById(R.id.btnQtd);
		btnQtd.setText(String.format("%d", qtd));
		double total = qtd * Double.parseDouble(valor);
		txtVlrTotal.setText(String.format("R$%.2f", total));
	}

	private void iniciaCompra() {
		String erro = null;
		// After onCreate, alteraValor always leaves at least one field, so this branch only guards
		// an empty or unbuilt list.
		if (listaEdits == null || listaEdits.isEmpty()) {
			alertaErro("Você não preencheu o(s) nome(s) do(s) cupom(ns)");
		} else {
			String osNomes = "";
			if (estouLogado) {

				int i;

				// Every field is visited even after a blank one, so all names become hidden inputs
				// nome0, nome1 and so on. Because of this, erro and the focus end on the last
				// blank field: with fields 1 and 3 empty, the message names field 3.
				for (i = 0; i < listaEdits.size(); i++) {
					EditText edtNome = listaEdits.get(i);
					String nome = edtNome.getText().toString().trim();
					osNomes += "<input type='hidden' name='nome" + i
							+ "' value='" + TextUtils.htmlEncode(nome) + "' />";
					if (nome.equals("")) {
						erro = "Nome do utilizador " + (i + 1)
								+ " não informado";
						edtNome.requestFocus();
					}
				}
				// Any blank name stops here, before the page is built or compraAct is started.
				if (erro != null) {
					alertaErro(erro);
					return;
				}
				// Page that posts the purchase form automatically once loaded
				String html = "";
				html += "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>";
				html += "<html xmlns='http://www.w3.org/1999/xhtml'><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><title>Loja Exemplo</title>";
				// On load the page submits frmCompra after 100 ms, so the purchase is posted
				// inside compraAct's WebView without user action.
				html += "<SCRIPT type='text/javascript' LANGUAGE='JavaScript'>function submeteAi() { setTimeout('document.frmCompra.submit()',100); } </SCRIPT></head>";
				html += "<body onload='submeteAi();'>";
				html += "<form method='post' action='" + tambaUtils.servidor("https://www.shop.example/api/v2/comprar.php") + "' name='frmCompra' id='frmCompra'>";
				html += "<input type='hidden' name='userEmail' value='"
						+ TextUtils.htmlEncode(userEmail) + "' />";
				html += " <input type='hidden' name='userSenha' value='"
						+ TextUtils.htmlEncode(userSenha) + "' />";
				// After the loop, i equals listaEdits.size(), so the posted quantity is the number
				// of name fields.
				html += "<input type='hidden' name='qtd' value='" + i + "' />";
				html += "<input type='hidden' name='idOferta' value='"
						+ TextUtils.htmlEncode(idOferta) + "' />";
				html += "<input type='hidden' name='os' value='Android' />";
				html += osNomes;
				html += "</form>";
				html += "<div style='padding:50px'>Processando sua compra, por favor aguarde...</div>";
				html += "</body></html>";
				Intent inCompra = new Intent(getApplicationContext(),
						compraAct.class);
				inCompra.putExtra("html", html);
				inCompra.putExtra("idOferta", idOferta);
				inCompra.putExtra("qtd", String.valueOf(i));
				// reqCode routes compraAct's result back into onActivityResult.
				startActivityForResult(inCompra, reqCode);
			} else {
				alertaErro("Você não está logado");
			}
		}

	}

	/**
	 * Non-cancelable dialog whose single button only dismisses it, so the user stays on the form
	 * to correct it.
	 */
	private void alertaErro(String oq) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(oq).setCancelable(false).setPositiveButton("Voltar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Only reqCode with RESULT_OK is acted on; backing out of compraAct gives another result code
	 * and leaves this screen as it was. OK is passed up to this screen's own caller before
	 * finishing, while ERRO keeps the user here with a warning. Any other request code shows the
	 * login toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case reqCode:
				if (resultCode == RESULT_OK) {
					if (data.getStringExtra("compra").equals("OK")) {
						Intent in = new Intent();
						in.putExtra("compra", "OK");
						setResult(RESULT_OK, in);
						finish();
					}
					if (data.getStringExtra("compra")
							.equals("ERRO")) {
						mostraAviso("Erro de validação",
								"Ocorreu um erro no processamento na sua compra. Por favor, efetue login novamente ou entre em contato com o Exemplo SAC");
					}
				}
				break;
			default:
				Toast.makeText(this,
						"Necessário estar logado para efetuar compras",
						Toast.LENGTH_LONG).show();
		}

	}

	public void mostraAviso(String titulo, String texto) {
		new AlertDialog.Builder(this)
				.setTitle(titulo)
				.setMessage(texto)
				.setPositiveButton(android.R.string.ok, null)
				.setCancelable(false).create().show();

	}

	/**
	 * Offers quantities 1 to limite as text items, e.g. limite 4 gives 1, 2, 3, 4. The picked text
	 * is parsed back to an int and handed to alteraValor, which rebuilds the name fields and the
	 * total.
	 */
	private void clicouQuantidade() {
		List<String> listaQtds = new ArrayList<String>();

		for (int i = 1; i <= limite; i++) {
			listaQtds.add(String.format("%d", i));
		}
		final CharSequence[] itens =
				listaQtds.toArray(new CharSequence[listaQtds.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Selecione a quantidade");
		final compraOferta oferta = this;
		builder.setItems(itens, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					try {
						oferta.alteraValor(Integer.parseInt(itens[item].toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public JSONObject getObjOferta() {
		return objOferta;
	}

	public void setObjOferta(JSONObject objOferta) {
		this.objOferta = objOferta;
	}

}
