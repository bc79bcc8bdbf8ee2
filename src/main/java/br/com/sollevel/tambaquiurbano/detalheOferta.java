/*
 * Shows one offer's details from the JSON string in the "jOferta" extra and drives buying,
 * calling, mapping and sharing it. onCreate parses that JSON into string fields, fills the header
 * views, loads the description into the WebView and starts a Timer whose one-second ticks post
 * atualizaTempo to the UI thread as a countdown to dataFim. The three tab buttons reload the
 * WebView through mudaHtml. Buying goes through iniciaCompra, which opens either the purchase
 * screen or the login screen; onActivityResult retries iniciaCompra after a good login and closes
 * this screen after a good purchase.
 */
package br.com.sollevel.tambaquiurbano;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.iharder.Base64;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers mudaHtml, which turns on JavaScript in the WebView.
 */
@SuppressLint("SetJavaScriptEnabled") public class detalheOferta extends tambaWindowShare {

	/**
	 * Filled from objOferta in onCreate, except economia, which comes from its own intent extra.
	 */
	private String idOferta;
	private String tituloOferta;
	private String valor;
	private String valorOriginal;
	private String pctOff;
	private String economia;
	private String imagemLateral;
	private String imagem;
	private String descricao;
	private String detalhes;
	private String regras;
	private String latitude;
	private String longitude;
	private String dataFim;
	private String limiteIndividual;
	
	/**
	 * Partner phone numbers; apertouTelefone offers only those with at least 7 characters.
	 */
	private String telefone1;
	private String telefone2;
	private String telefone3;
	
	/**
	 * Parsed from the "jOferta" extra; a parse error is only printed, so objOferta stays null for
	 * the reads that follow.
	 */
	private JSONObject objOferta;
	private ImageView imgOferta;
	private Button btnDesc;
	private Button btnDet;
	private Button btnReg;
	/**
	 * reqCodeLogin tags the login screen and reqCodeCompra the purchase screen; reqCodeCompra is
	 * also sent to the login screen as its "Pai" extra.
	 */
	private static final int reqCodeLogin = 2;
	private static final int reqCodeCompra = 3;
	private Timer myTimer;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Exit animation, the reverse of the push-down animation set at the start of onCreate.
		overridePendingTransition(R.anim.push_up_out, R.anim.push_up);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_down, R.anim.push_down_out);
		setContentView(R.layout.det_oferta);
		
		WebView webView = (WebView)findViewById(R.id.webviewDetalhes);
        // Transparent, to match the body's background:transparent in mudaHtml.
        webView.setBackgroundColor(Color.TRANSPARENT);
		
		try {
			objOferta = new JSONObject(getIntent().getStringExtra("jOferta"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Button btnComprar = (Button) findViewById(R.id.btnComprar);
		
		// Captured so the anonymous listeners below can call this activity's private methods.
		final detalheOferta oferta = this;
		
		btnComprar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) { oferta.iniciaCompra(); }
		});
		
		// From API 11 the action bar hides its title and shows the up arrow, which
		// onOptionsItemSelected handles as android.R.id.home.
		if (Build.VERSION.SDK_INT >=11) {
			setTitle("Detalhes da oferta");
			ActionBar actionbar = getActionBar();
			actionbar.setDisplayShowTitleEnabled(false);
			actionbar.setDisplayHomeAsUpEnabled(true);
		}
		
		// Only on API 10 and below is the layout's image button wired to sharing.
		if (Build.VERSION.SDK_INT <=10) {
			ImageButton btnShare = (ImageButton)findViewById(R.id.imageButton1);
			btnShare.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					oferta.compartilhaOferta();
				}
			});
		}
		
		// The image keeps a 16:10 shape; a 480 px wide display gives width 450 and height
		// (int)281.25 = 281.
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth()-30;
		int novoHeight = (int)(width * 0.625);
		
		imgOferta = (ImageView)findViewById(R.id.imgDetalheOferta);
		android.view.ViewGroup.LayoutParams params = imgOferta.getLayoutParams();
		params.height = novoHeight;
		
		
		// Each getString throws JSONException on a missing key, and the catch skips every
		// assignment after it, leaving those fields null.
		try {	
			idOferta = objOferta.getString("idOferta");
			tituloOferta = objOferta.getString("tituloOferta");
			valor = objOferta.getString("valor");
			valorOriginal = objOferta.getString("valorOriginal");
			imagem = objOferta.getString("imagem2");
			pctOff = objOferta.getString("pctOff");
			economia = getIntent().getStringExtra("economia");
			imagemLateral = objOferta.getString("imagemArquivo");
			detalhes = objOferta.getString("detalhes");
			descricao = objOferta.getString("descricao");
			regras = objOferta.getString("regras");
			latitude = objOferta.getString("latitude");
			longitude = objOferta.getString("longitude");
			dataFim = objOferta.getString("dataFim");
			limiteIndividual = objOferta.getString("limiteIndividual");
			
			if (objOferta.getString("tel1Parceiro") != null) telefone1 = objOferta.getString("tel1Parceiro"); else telefone1 = null;
			if (objOferta.getString("tel2Parceiro") != null) telefone2 = objOferta.getString("tel2Parceiro"); else telefone2 = null;
			if (objOferta.getString("tel3Parceiro") != null) telefone3 = objOferta.getString("tel3Parceiro"); else telefone3 = null;
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
		btnDesc = (Button)findViewById(R.id.btnDescricao);
		btnDet = (Button)this.findViewById(R.id.btnDetalhes);
		btnReg = (Button)this.findViewById(R.id.btnRegras);
		
		btnDesc.setBackgroundResource(R.drawable.aba_sel);
		
		TextView txtTitulo = (TextView)findViewById(R.id.txtTituloOferta);
		TextView txtVlr = (TextView)findViewById(R.id.txtVlr);
		TextView txtVlrOriginal = (TextView)findViewById(R.id.txtVlrOriginal);
		TextView txtEconomia = (TextView)findViewById(R.id.txtEconomia);
		TextView txtVendidos = (TextView)findViewById(R.id.txtVendidos);
		
		Button btnDescricao = (Button)findViewById(R.id.btnDescricao);
		Button btnDetalhes = (Button)findViewById(R.id.btnDetalhes);
		Button btnRegras = (Button)findViewById(R.id.btnRegras);
		
		UrlImageViewHelper.setUrlDrawable(imgOferta, imagem, R.drawable.placeholder_200);
		
		mudaHtml(descricao);
		
		try {			
			// A non-numeric qtdVendidos throws NumberFormatException, which this catch does not
			// handle; 1 gives "1 vendido" and 3 gives "3 vendidos".
			int vendidos = Integer.parseInt(objOferta.getString("qtdVendidos"));
			txtVendidos.setText(vendidos + " vendido"+((vendidos>1) ? "s":""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Ticks every 1000 ms from no delay on the Timer's own thread, until onDestroy cancels it;
		// atualizarTempo hands the work to the UI thread because views may only be touched there.
		myTimer = new Timer();  
		myTimer.schedule(new TimerTask() { @Override
			public void run() { atualizarTempo(); }
		},0,1000);
		
		// Each tab clears all three highlights, loads its own HTML and then highlights itself, so
		// only one tab is marked at a time.
		btnDescricao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				oferta.resetaEstilosBt();
				oferta.mudaHtml(descricao);
				v.setBackgroundResource(R.drawable.aba_sel);
			}
		});
		
		btnDetalhes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				oferta.resetaEstilosBt();
				oferta.mudaHtml(detalhes);
				v.setBackgroundResource(R.drawable.aba_sel);
			}
		});
		
		btnRegras.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				oferta.resetaEstilosBt();
				oferta.mudaHtml(regras);
				v.setBackgroundResource(R.drawable.aba_sel);
			}
		});
		
		txtTitulo.setText(tituloOferta);
		txtVlr.setText(valor);
		txtVlrOriginal.setText(valorOriginal);
		// The savings label shows pctOff as a percentage, e.g. "40%".
		txtEconomia.setText(pctOff + "%");
		
		// ObjectAnimator exists only from API 11.
		if (Build.VERSION.SDK_INT >= 11)
			animaSeDer();
		
	}
	
	/**
	 * Shares the title, a blank line and the offer URL as plain text; if "urlOferta" is missing
	 * the text is left out, but the chooser still opens.
	 */
	private void compartilhaOferta() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, "Oferta no Tambaqui Urbano");
		intent.setType("text/plain");
		try {
			intent.putExtra(Intent.EXTRA_TEXT, this.tituloOferta + "\r\n\r\n" + objOferta.getString("urlOferta"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startActivity(Intent.createChooser(intent, "Compartilhar com"));
	}

	/**
	 * When logged in, opens compraOferta with the offer's values. Otherwise it opens the login
	 * screen, and onActivityResult calls this method again after a successful login.
	 */
	private void iniciaCompra() {
		
		toLogado objLogin = new toLogado(this);
		
		if (objLogin.estouLogado()) {
			Intent inComprar = new Intent(getApplicationContext(), compraOferta.class);
				
				inComprar.putExtra("valor", this.valor);
				inComprar.putExtra("idOferta", this.idOferta);
				inComprar.putExtra("titulo", this.tituloOferta);
				inComprar.putExtra("imagem", this.imagemLateral);
				inComprar.putExtra("limiteIndividual", this.limiteIndividual);
				inComprar.putExtra("objOferta", this.objOferta.toString());
				
				startActivityForResult(inComprar, reqCodeCompra);
		} else {
			
			Intent i = new Intent(this, actLogin.class);
			i.putExtra("Pai", reqCodeCompra);
			startActivityForResult(i, reqCodeLogin);
		}
	}
	
	/**
	 * Puts all three tabs back to the unselected background before one is highlighted again.
	 */
	private void resetaEstilosBt() {
		btnDesc.setBackgroundResource(R.drawable.aba_normal);
		btnReg.setBackgroundResource(R.drawable.aba_normal);
		btnDet.setBackgroundResource(R.drawable.aba_normal);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Timer, so no more ticks post updates after the activity is gone.
		myTimer.cancel();
	}
	
	/**
	 * Parses dataFim again on every tick. For example, 90061000 ms left gives 1 day, 1 h, 1 min
	 * and 1 s, shown as "25:1:1". The parts are not zero-padded, and after the end time Java's
	 * truncating division makes them negative, e.g. -61000 ms gives "0:-1:-1".
	 */
	private Runnable atualizaTempo = new Runnable() {
		
		Date dateObj;
		Date agora;
		SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		
		public void run() {
			
			try {
				
				dateObj = curFormater.parse(dataFim);
				agora = new Date();
				
				long diff = dateObj.getTime() - agora.getTime();
				
				long diffDays = diff / (24 * 60 * 60 * 1000);
				int hours = (int) (diff / (60 * 60 * 1000) % 24);
				int mins = (int) (diff / (60 * 1000) % 60);
				int segs = (int) (diff / 1000 % 60);
				
				int xhours = 0;
				
				// Days are folded into the hour count, so the display never shows a separate day
				// field.
				if (diffDays > 0) {
					xhours = (((int) diffDays) * 24)+hours;
				} else {
					xhours = hours;
				}
				
				TextView txtTempo = (TextView)findViewById(R.id.txtTempoRestante);
				txtTempo.setText(xhours+":"+mins+":"+segs);
				
				
			
			} catch (ParseException e) {
				e.printStackTrace();
				// A bad dataFim shows this toast on every one-second tick.
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			
		}
		
	};

	/**
	 * Runs on the Timer's thread, so the update is posted to the UI thread.
	 */
	private void atualizarTempo() {
		runOnUiThread(atualizaTempo);
	}
	
	/**
	 * Collects the valid numbers in order 1, 2, 3 and shows them in a pick list, whose choice is
	 * passed to ligaParceiro; with none, it shows a toast instead.
	 */
	private void apertouTelefone() {
		
		List<String> listaTels = new ArrayList<String>();
		
		if (telefone1 != null) {
			if (telefone1.length() >= 7) {
				listaTels.add(telefone1);
			}
		}
		
		if (telefone2 != null) {
			if (telefone2.length() >= 7) {
				listaTels.add(telefone2);
			}
		}
		
		if (telefone3 != null) {
			if (telefone3.length() >= 7) {
				listaTels.add(telefone3);
			}
		}
		
		if (listaTels.isEmpty()) {
			
			Toast.makeText(this, "Ofertante não possui número cadastrado", Toast.LENGTH_SHORT).show();
		
		} else {
			
			final CharSequence[] itens = listaTels.toArray(new CharSequence[listaTels.size()]);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Escolha o número");
			
			final detalheOferta oferta = this;
			
			builder.setItems(itens, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
				    try {
						oferta.ligaParceiro(itens[item].toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	/**
	 * ACTION_CALL places the call directly rather than opening the dialer.
	 */
	private void ligaParceiro(String numero) {
		Intent intentLiga = new Intent(Intent.ACTION_CALL);
		intentLiga.setData(Uri.parse("tel:" + numero));
        startActivity(intentLiga);
	}
	
	/**
	 * Opens webDetalhes with a type and text, started from the application context.
	 */
	private void abreWebDesc(String tipo, String texto) {
		
		Toast.makeText(getApplicationContext(), "aqui ok", Toast.LENGTH_SHORT).show();
		Intent intentWeb = new Intent(getApplicationContext(), webDetalhes.class);
		intentWeb.putExtra("tipo", tipo);
		intentWeb.putExtra("texto", texto);
        getApplicationContext().startActivity(intentWeb);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.layout.menu_detalhe, menu);
		return true;
	}
	
	
	/**
	 * Wraps the offer HTML in a header with white, 16px text on a transparent body. The six-digit
	 * black is replaced first, since the short "color: #000" rule would otherwise turn "#000000"
	 * into "#fff000".
	 */
	private void mudaHtml(String texto) {
		
		WebView webView = (WebView)this.findViewById(R.id.webviewDetalhes);
		webView.getSettings().setJavaScriptEnabled(true);
		
		String webHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\"><head><body><style>body{padding:6px; font-family:Helvetica; font-size:16px; background:transparent; color:#FFFFFF; } p { text-shadow: 2px 4px 3px rgba(0,0,0,0.3); } img { background-color:#333333; text-align:center; }</style>";
		String h = texto.replaceAll("color: #000000", "color: #FFFFFF");
		h = h.replaceAll("color: #000", "color: #fff");
		h = h.replaceAll("font-size: 14px", "font-size: 16px");
		h = webHeader + h + "</body></html>";
		
		try {
			// The page is Base64-encoded so loadData receives UTF-8 text and characters such as
			// '#' and '%' without URL-escaping.
			h = Base64.encodeBytes(h.getBytes("UTF-8"));
			webView.loadData(h, "text/html; charset=utf-8", "base64");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    }
	
	@TargetApi(11)
	private void animaSeDer() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(imgOferta, 
				"rotationY", 0f, 360f);
		animator.setDuration(1000);
		animator.start();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=true;
		switch(item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_radar: 
			String nomeParceiro = "";
			try {
				nomeParceiro = objOferta.getString("nomeParceiro");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// The geo URI searches for the partner's coordinates, with its name in parentheses as
			// the label.
			Intent geoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="+latitude+","+longitude+"  ("+nomeParceiro+")"));
			startActivity(geoIntent);
			break;
		case R.id.menu_tel:
			// Any exception while building the phone list is shown as a toast instead of closing
			// the activity.
			try {
				apertouTelefone();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show(); 
			}
			break;
        case R.id.menu_share:
            compartilhaOferta();
            break;
		default: 
			result = super.onOptionsItemSelected(item);   
			break;
		}    
		return result;
	}
	
	/**
	 * Not cancelable, so only the OK button closes it.
	 */
	public void mostraAviso(String titulo, String texto) {
		
		new AlertDialog.Builder(this)
        .setTitle(titulo)
        .setMessage(texto)
        .setPositiveButton(android.R.string.ok, null)
        .setCancelable(false)
        .create().show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == reqCodeLogin) {
			
			if (resultCode == RESULT_OK) {
				if (data.getStringExtra("login").equals("OK")) {
					iniciaCompra();
				}
			} else {
				Toast.makeText(this, "Necessário estar logado para efetuar compras", Toast.LENGTH_LONG).show();
			}
			
		} else if (requestCode == reqCodeCompra) {
			
			if (resultCode == RESULT_OK) {
				if (data.getStringExtra("compra").equals("OK")) {
					finish();			
				}
			}
			
		} else {
			
			Toast.makeText(this, "Necessário estar logado para efetuar compras", Toast.LENGTH_LONG).show();
			
		}
		
	}
}
