/*
 * Fetches the signed-in user's coupons in the background and shows them in a pull-to-refresh list,
 * one row per offer with its coupon count and expiry. The caller passes the list and the
 * empty-state layout with its title and text views, sets loginUsuario and senhaUsuario, and calls
 * execute(). doInBackground leaves the parsed offers in the jArray field and sets temErro.
 * onPostExecute reads both, fills the empty-state texts, builds a cuponsAdapter and wires row
 * clicks to detalheCupom. The context must be an Activity, since the adapter receives it cast to
 * one.
 */
package br.com.sollevel.tambaquiurbano;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class listaCupons extends AsyncTask<String, String, JSONArray> {
	private ProgressDialog dialog;
	private JSONArray jArray;
	private Context mContext;
	private LinearLayout vazioLay;
	private TextView titVazio;
	private TextView txtVazio;
	/**
	 * Public so the caller can read it after the task. It is written through setTemErro in
	 * doInBackground and read in onPostExecute.
	 */
	public Boolean temErro;
	private PullToRefreshListView listView;	
	/**
	 * Replaced with a new cuponsAdapter each time onPostExecute receives at least one offer.
	 */
	cuponsAdapter adapter;

	public String loginUsuario;
	public String senhaUsuario;
	
	
	public String strUrl = tambaUtils.servidor("https://www.peixe-ofertas.example/api/v2/cupom.php");

	public listaCupons(Context context, PullToRefreshListView lv, LinearLayout linLay, TextView titVazio, TextView txtVazio) {
		this.mContext = context;
		this.listView = lv;
		this.vazioLay = linLay;
		this.titVazio = titVazio;
		this.txtVazio = txtVazio;
	}
	
 
	@Override
	protected void onPreExecute() {
		if (dialog == null) dialog =  new ProgressDialog(mContext);
		// Hidden while loading; onPostExecute shows it again if no offer comes back.
		vazioLay.setVisibility(LinearLayout.INVISIBLE);

		if (!dialog.isShowing()) {
			dialog.setMessage("Pescando cupons...");
			dialog.setCancelable(false);
			dialog.show(); 
			
		}
	}
	
	@Override
	protected JSONArray doInBackground(String... arg0) {
		// Stays null: the offers reach onPostExecute through the jArray field, not through the
		// return value.
		JSONArray returnArray = null;
		try {
			tambaUtils tu = new tambaUtils(mContext);
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(strUrl);
			httppost.setHeader("User-Agent", tu.getAgent());
			
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            
            nameValuePairs.add(new BasicNameValuePair("appVersao", "Android "+tu.getVersao()));
            nameValuePairs.add(new BasicNameValuePair("dispModelo", (Build.MODEL)));
            nameValuePairs.add(new BasicNameValuePair("dispFabricante", (Build.MANUFACTURER)));
            // Besides device data this request sends the OS release and the user's credentials,
            // which must be set before execute().
            nameValuePairs.add(new BasicNameValuePair("soVersao", Build.VERSION.RELEASE));
            nameValuePairs.add(new BasicNameValuePair("userEmail", (loginUsuario)));
            nameValuePairs.add(new BasicNameValuePair("userSenha", (senhaUsuario)));
            
            
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        


			HttpResponse response = httpclient.execute(httppost);
			int resposta = response.getStatusLine().getStatusCode();
			if (resposta == 200) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				String strRetorno = convertStreamToString(instream);
				
				JSONObject objRetorno = new JSONObject(strRetorno);
				
				// A JSON null in resultados comes back from getString as the text "null". In that
				// case jArray is left null and the call still counts as a success, so the "no
				// coupons" texts are shown. A missing resultados key throws JSONException and
				// counts as an error.
				if (!objRetorno.getString("resultados").equals("null")) {
				jArray = objRetorno.getJSONArray("resultados");
			
				}

				setTemErro(false);	
			}
			else { setTemErro(true);} 
			
			}
			else { setTemErro(true); }
						
			} catch (IOException ex) {
				setTemErro(true);
			} catch (JSONException ex) {
				setTemErro(true);
			}
		return returnArray;	
	}
	
	private void setTemErro(Boolean oq) {
		temErro = oq;
		if (oq == true) {
			
		}
	}
	
	private void alertaErro(String oq) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(oq)
		       .setCancelable(false)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();

		
	}
	
	@Override
	protected void onPostExecute(JSONArray j) {
		// The adapter is removed first, so old rows vanish while the reply is processed; it is set
		// again only when at least one offer arrived.
		listView.getRefreshableView().setAdapter(null);
		int qtdOfertas = 0;
		// With an error and no data, the empty-state layout shows the connection message. If
		// jArray holds offers, an alert is shown instead and the list below is still rebuilt from
		// them.
		if (temErro == true) {
			titVazio.setText("Erro de conexão com a internet");
			txtVazio.setText("Ocorreu um erro obtendo os cupons. Verifique se a conexão com a internet está ativa.");
			if (jArray==null) { vazioLay.setVisibility(LinearLayout.VISIBLE); }
			else { alertaErro("Não foi possível atualizar as ofertas. Verifique se a conexão com a internet está ativa."); }
		} else {
			titVazio.setText("Sem cupons disponíveis");
			txtVazio.setText("Ainda não há cupons disponíveis para sua conta.");
		}
		
		try {
			
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			
			if (jArray!=null) { qtdOfertas = jArray.length(); }
			
			// Zero offers, whether from an error or a null resultados, leave the adapter removed
			// and show the empty-state layout with the texts set above.
			if (qtdOfertas>=1) {

				vazioLay.setVisibility(LinearLayout.INVISIBLE);
				
				ArrayList<HashMap<String, String>> listContents = new ArrayList<HashMap<String, String>>();
				
				if (adapter != null) adapter.notifyDataSetChanged();
					
				for (int i = 0; i < qtdOfertas; ++i) {
					JSONObject c = jArray.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();

					// Every offer must carry a cuponsOferta array. A missing key throws
					// JSONException, which abandons the whole list build and leaves the list
					// without an adapter.
					JSONArray arrCupons = c.getJSONArray("cuponsOferta");
					
					map.put("titulo", c.getString("tituloOferta"));
					// The count picks singular or plural: 1 gives "1 cupom adquirido", 3 give "3
					// cupons adquiridos", and 0 falls into the singular form, "0 cupom adquirido".
					map.put("valor", String.format("%s cupo"+(arrCupons.length()>1 ? "ns" : "m")+" adquirido"+(arrCupons.length()>1 ? "s" : ""),arrCupons.length()));
					map.put("thumbnail",  c.getString("imagemLateral"));
					// get rather than getString accepts any JSON type for valFimCupom and formats
					// it with its toString.
					map.put("expira",String.format("Expira em: %s", c.get("valFimCupom")));
					listContents.add(map);
				}
				adapter = new cuponsAdapter((Activity) mContext,listContents);
										
				listView.getRefreshableView().setAdapter(adapter);
				
				// Define o que acontece quando clica no ListView
				// a posição é reduzida em 1 por causa do cabeçalho da lista
				final Context xContext = mContext;
				// Final copy for the listener, so later clicks read the offers loaded by this run.
				final JSONArray xjArray = jArray;
				listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    	@Override
			    	public void onItemClick(AdapterView<?> parent, final View view,
			    			int position, long id)
			    	{
			    		int posMenos = position - 1;
			    		try {

							JSONObject jAqui = xjArray.getJSONObject(posMenos);

							Intent newActivity = new Intent(xContext, detalheCupom.class);
					    	newActivity.putExtra("titulo", jAqui.getString("tituloOferta"));
					    	newActivity.putExtra("imagem", jAqui.getString("imagemArquivo"));
					    	// The detail screen receives the title, the image file name and the
					    	// whole offer as JSON text.
					    	newActivity.putExtra("jsonObj", jAqui.toString());
					    	xContext.startActivity(newActivity);

			    		} catch (JSONException e) {
							e.printStackTrace();
						}
			    	}
			    });
								
			}
			else {
				vazioLay.setVisibility(LinearLayout.VISIBLE);
				
				if ((temErro==true) &&  (adapter!=null)) {
					adapter.notifyDataSetChanged();
				}
			}
 
			
		} catch (JSONException e) { e.printStackTrace(); }
		// Runs even when a JSONException cut the build short, so the pull-to-refresh indicator
		// always stops.
		listView.onRefreshComplete();
		if (adapter!=null) adapter.notifyDataSetChanged();
		super.onPostExecute(j);
	}
		
	/**
	 * Decodes with the platform default charset, adds a newline after every line, closes the
	 * stream in finally, and on a read error returns the partial text.
	 */
	private static String convertStreamToString(InputStream is) {
		
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	 
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            sb.append(line + "\n");
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            is.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    return sb.toString();
	}
}
