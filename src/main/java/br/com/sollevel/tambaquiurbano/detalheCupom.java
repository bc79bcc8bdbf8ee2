/*
 * Screen that shows one purchased offer and its coupons, built from the JSON text passed in the
 * intent extra "jsonObj". onCreate parses that text once into jObj and arrayCupons, fills the
 * views, sizes the image and wires the buttons. Every later handler reads these two fields, so
 * they depend on onCreate having parsed them. The "Utilizar" button lists the coupon names and
 * opens cupomUsar with the chosen coupon, while the three detail buttons open webDetalhes. The
 * action bar menu goes back, opens a map query for the offerer, or lets the user pick one of the
 * offerer's phone numbers to call.
 */
package br.com.sollevel.tambaquiurbano;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "unused" })
public class detalheCupom extends tambaAloneWindow {
	
	// Coupons from the "cuponsOferta" key; the dialog in utilizaDialog lists them in the same
	// index order, so a clicked position is also an index here.
	private JSONArray arrayCupons;
	public ImageLoader imageLoader;
	private String tituloOferta;
	// Parsed offer object; the click and menu handlers read keys from it at click time, not at
	// creation.
	private JSONObject jObj = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.det_cupom);
        imageLoader = new ImageLoader(getApplicationContext(),800,R.drawable.ico_peixe);
        
        TextView txtTitulo = (TextView)findViewById(R.id.txtTitulo);
        TextView txtQtd = (TextView)findViewById(R.id.txtQtd);
        TextView txtAdq = (TextView)findViewById(R.id.txtAdq);
        TextView txtExpira = (TextView)findViewById(R.id.txtExpira);
        ImageView imgOferta = (ImageView)findViewById(R.id.imgCupom);
        
        Button btnUtilizar = (Button)findViewById(R.id.btnUtilizar);
        
        // ajusta tamanho da imagem de acordo com o display
        Display display = getWindowManager().getDefaultDisplay(); 
        // Leaves a 30 px margin and keeps a 16:10 image box; e.g. a 480 px wide display gives
        // width 450 and height (int)(450 * 0.625) = 281. Only the height is changed.
        int imgWidth = display.getWidth() - 30;
        int novoHeight = (int) (imgWidth * 0.625);
        LayoutParams params = imgOferta.getLayoutParams();
        params.height = novoHeight;
        
        
        // Kept so the anonymous listeners can reach the activity, because inside them "this" is
        // the listener.
        final detalheCupom cupom = this;
        btnUtilizar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// If any coupon lacks "nomeCupom" the exception is only printed and no dialog
					// appears.
					cupom.utilizaDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
        
        tituloOferta = getIntent().getStringExtra("titulo");
        
        
        try {
        	jObj = new JSONObject(getIntent().getStringExtra("jsonObj"));
			arrayCupons = jObj.getJSONArray("cuponsOferta");
			
			imageLoader.DisplayImage(jObj.getString("imagemArquivo"), imgOferta);
			txtTitulo.setText(jObj.getString("tituloOferta"));
			
			// The plural test is "> 1", so 3 gives "cupons adquiridos" while both 1 and 0 give
			// "cupom adquirido".
			txtAdq.setText(String.format("%d", arrayCupons.length()));
			txtQtd.setText(String.format("cupo%s adquirido%s",
					(arrayCupons.length() > 1) ? "ns":"m",
					(arrayCupons.length() > 1) ? "s":""));
			
			txtExpira.setText(String.format("Expira em: %s",
					jObj.getString("valFimCupom")));
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        
        Button btnDetalhes = (Button) findViewById(R.id.btnDetalhes);
        Button btnDescricao = (Button) findViewById (R.id.btnDescricao);
        Button btnRegras =(Button) findViewById(R.id.btnRegras);
        
        btnDetalhes.setOnClickListener( new View.OnClickListener() {
 					
 					@Override
 					public void onClick(View v) {
 						try {
							// Each detail button passes a type tag plus the text under the key of
							// the same name.
							cupom.abreWebDesc("detalhes",cupom.jObj.getString("detalhes"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
 					}
 				});
           
        btnDescricao.setOnClickListener( new View.OnClickListener() {
 					
 					@Override
 					public void onClick(View v) {
 						try {
 							cupom.abreWebDesc("descricao",cupom.jObj.getString("descricao"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
 					}
 				});
        btnRegras.setOnClickListener( new View.OnClickListener() {
 					
 					@Override
 					public void onClick(View v) {
 						try {
							cupom.abreWebDesc("regras",cupom.jObj.getString("regras"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
 					}
 				});
        
        
        int currentVer = Build.VERSION.SDK_INT;
        
        // The ActionBar exists only from API 11, so older versions skip the title and up
        // navigation.
        if (currentVer  >= 11) {
        	setTitle("Detalhes do cupom");
        	ActionBar actionbar = getActionBar();
            actionbar.setDisplayShowTitleEnabled(true);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
    } // fim do oncreate
        
      //ouvinte do botão "Utilizar"  
	    private void utilizaDialog() throws JSONException {
			List<String> listaCupons = new ArrayList<String>();
			
			// povoa o array de strings pra exibir os itens na lista
			for (int i = 0; i < arrayCupons.length();i++){
				String nomeCupom = arrayCupons.getJSONObject(i).getString("nomeCupom");
				listaCupons.add(nomeCupom);
			}
			final CharSequence[] itens = listaCupons.toArray(new CharSequence[listaCupons.size()]);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle("Selecione o utilizador");
		    final detalheCupom cupom = this;
		    builder.setItems(itens, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int item) {
		        	try {
		        		// The clicked position is used directly as the array index.
		        		JSONObject j = arrayCupons.getJSONObject(item);
		        		Intent in = new Intent(getApplicationContext(),cupomUsar.class);
		        		in.putExtra("objCupom", j.toString());
		        		// The title is read again from jObj, not taken from the tituloOferta
		        		// field.
		        		in.putExtra("tituloOferta", cupom.jObj.getString("tituloOferta"));
		        		startActivity(in);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
		        }
		    });
		  //exibe o diálogo
			AlertDialog alert = builder.create();
			alert.show();
			
		} // termina método utilizaDialog
	    
		// método que monta o intent, coloca os extras e abre a Activity webDetalhes
		private void abreWebDesc(String tipo, String texto){
			// ao clicar, exibe a tela com web view
 			Intent intentWeb = new Intent(getApplicationContext(), webDetalhes.class);
 			// webDetalhes receives the type tag and the text as the extras "tipo" and "texto".
 			intentWeb.putExtra("tipo", tipo);
 			intentWeb.putExtra("texto", texto);
 			startActivity(intentWeb);
		}
		
		/////////////////////////////////////////////////////////
	 //	método pra inflar o menu da ActionBar
		@Override
		@SuppressLint("NewApi")
		public boolean onCreateOptionsMenu(Menu menu){
			// inflou o menu
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.layout.menu_cupom, menu);
			// Returning true makes the inflated menu visible.
			return true;
		}
		
		
		//	listener dos cliques na ActionBar
		// aqui estão as ações do menu
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			
			// Stays true for the items handled here; other ids fall to the superclass result.
			boolean result = true;
			switch (item.getItemId()) {
			
				
			    case android.R.id.home:
			        onBackPressed();
			        break;
			    case R.id.menu_chegar:
			    	try {
						// The URI centres at 0,0 and queries "lat,long  (address)"; e.g. lat
						// "-3.1", long "-60.0", address "Rua A" gives "geo:0,0?q=-3.1,-60.0  (Rua
						// A)".
						Intent intent = new Intent(
						                        Intent.ACTION_VIEW,
						                        Uri.parse(
						                                "geo:0,0?q=" + jObj.getString("latOfertante") + ","+ 
						                                jObj.getString("longOfertante") + "  (" + jObj.getString("enderecoOfertante") + ")"));

						        startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    	break;
			    
			    case R.id.menu_ligar:
			    	try {
						apertouTelefone();
					} catch (Exception e) {
						// Any failure while building the phone dialog is shown to the user as its
						// message in a toast.
						Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
					}
			    	break;
			    default:
			        result = super.onOptionsItemSelected(item);
			        break;
			}
			return result;
		} // fim do onOptionsItemSelected
		
// método que abre o Dialog pra escolher telefones pra ligação
		private void apertouTelefone() {
			List<String> listaTels = new ArrayList<String>();
			
			try { // coloca em uma lista os telefones cadastrados
				// All three reads share one try, so a missing "tel1Ofertante" key also skips tel2
				// and tel3. Values shorter than 7 characters are left out.
				if ((jObj.getString("tel1Ofertante") != null) && (jObj.getString("tel1Ofertante").length() >= 7)) 
					listaTels.add(jObj.getString("tel1Ofertante"));
				
				if ((jObj.getString("tel2Ofertante") != null) && (jObj.getString("tel2Ofertante").length() >= 7))
					listaTels.add(jObj.getString("tel2Ofertante"));
				
				if ((jObj.getString("tel3Ofertante") != null) && (jObj.getString("tel3Ofertante").length() >= 7))
					listaTels.add(jObj.getString("tel3Ofertante"));
			
			} catch (JSONException e) {e.printStackTrace();}
			
			// se não tem número algum cadastrado
			if (listaTels.isEmpty()){
				// Shown when no number passed the checks, including when a key was missing.
				Toast.makeText(this, "Ofertante não possui número cadastrado", Toast.LENGTH_SHORT).show();
			} else { // têm números cadastrados
				// Final so the listener can read the chosen number by its position.
				final CharSequence[] itens = listaTels.toArray(new CharSequence[listaTels.size()]);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    builder.setTitle("Escolha o número");
			    final detalheCupom cupom = this;
			    builder.setItems(itens, new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int item) {
			        	try {
			        		// The tapped position indexes the same array that was shown, so the
			        		// number called is the one the user picked.
			        		cupom.ligaParceiro(itens[item].toString());
			        	} catch (Exception e) { 
			        		e.printStackTrace(); 
			        	}
			        }
			    });
			    
				
				AlertDialog alert = builder.create();
				alert.show();
			} // fim do senão
			
		} // fim do apertouTelefone
		
	//  método que monta o Intent pra fazer a ligação pro número escolhido
		private void ligaParceiro(String numero){
			// ACTION_CALL places the call straight away, without showing the dialer first. It
			// needs the CALL_PHONE permission, and any failure is caught and printed by the
			// caller's listener.
			Intent intentLiga = new Intent(Intent.ACTION_CALL);
            intentLiga.setData(Uri.parse("tel:" + numero));
            startActivity(intentLiga);
		}
		
} // fim da classe
