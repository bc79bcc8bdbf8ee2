/*
 * Downloads the current offers, optionally filtered by a search term, and shows them in a
 * pull-to-refresh list whose rows open detalheOferta. The caller gives the list, the empty-state
 * layout, whether to show a progress dialog and the search text (null for none), then calls
 * execute(). doInBackground stores the offers in the jArray field and sets temErro and achouAlgo.
 * onPostExecute uses those three to choose between the empty layout, an error alert and a "no
 * results" alert. It then builds a LazyAdapter and hands the array to the OfertasRecentes
 * activity, so the context must be that activity.
 */
package br.com.sollevel.tambaquiurbano;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.LinearLayout;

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

public class listaOfertas extends AsyncTask<String, String, JSONArray> {
	private ProgressDialog dialog;
	private JSONArray jArray;
	private Context mContext;
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private LinearLayout layEmpty;
	private Boolean temErro;
	/**
	 * When false the dialog is never created, so every later use of dialog must test this flag
	 * first.
	 */
	private Boolean mostraDialog;
	/**
	 * True only when the reply carried a resultados value other than null.
	 */
	private Boolean achouAlgo;
	/**
	 * Null means a plain listing; otherwise it is sent as busca and enables the "no results"
	 * alert.
	 */
	private String strBusca;
	private PullToRefreshListView listView;	
	 
	LazyAdapter adapter;
	
	public String strUrl = tambaUtils.servidor("http://www.peixe-ofertas.example/api/v2/ofertas.php");

	public listaOfertas(Context context, PullToRefreshListView lv, LinearLayout linLay, boolean xDialog, String xBusca) {
		this.mContext = context;
		this.listView = lv;
		this.layEmpty = linLay;
		mostraDialog = xDialog;
		strBusca=xBusca;
		achouAlgo = false;
		
		
		//Config da notificação
				
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

	}
	
 
	@Override
	protected void onPreExecute() {
		if (mostraDialog) {
			if (dialog == null) dialog =  new ProgressDialog(mContext);
			if (!dialog.isShowing()) {
				dialog.setTitle("Aguarde");
				dialog.setMessage("Pescando ofertas...");
				dialog.setIcon(R.drawable.ico_peixe);
				dialog.setCancelable(false);
				dialog.show(); 
				
			}	
		}
	}
	
	@Override
	protected JSONArray doInBackground(String... arg0) {
		JSONArray returnArray = null;
		temErro = false;
		try {
			tambaUtils tu = new tambaUtils(mContext);
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(strUrl);
			httppost.setHeader("User-Agent", tu.getAgent());
			
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("appVersao", "Android "+tu.getVersao()));
            nameValuePairs.add(new BasicNameValuePair("dispModelo", (Build.MODEL)));
            nameValuePairs.add(new BasicNameValuePair("dispFabricante", (Build.MANUFACTURER)));
           
            if (strBusca!=null) {
                nameValuePairs.add(new BasicNameValuePair("busca", strBusca));
            }

            // The form is encoded with UTF-8 here, so accented characters in the search term are
            // percent-escaped as UTF-8 bytes.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			
			HttpResponse response = httpclient.execute(httppost);
			int resposta = response.getStatusLine().getStatusCode();
			// Any status other than 200, or a reply without a body, sets temErro; so do the IO and
			// JSON failures caught below.
			if (resposta == 200) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				String strRetorno = convertStreamToString(instream);
				JSONObject objRetorno = new JSONObject(strRetorno);
				// A JSON null in resultados reads as the text "null" and means nothing was found:
				// achouAlgo becomes false and jArray stays null. A missing key throws
				// JSONException and counts as an error.
				if (!objRetorno.getString("resultados").equals("null")) {
				jArray = objRetorno.getJSONArray("resultados");
				achouAlgo = true;
				} else { 
					achouAlgo = false; 
				}
				temErro = false;	
			}
			else { temErro = true;} 
			
			}
			else { temErro = true; }
						
			} catch (IOException ex) {
				temErro = true;
			} catch (JSONException ex) {
				temErro = true;
			}
		// Always null: onPostExecute reads the offers from jArray instead.
		return returnArray;	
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
		int qtdOfertas = 0;
		// With an error and nothing loaded, the list is emptied and the empty layout shown. If
		// jArray holds offers, only an alert is shown.
		if (temErro) {
			if (jArray==null) { 
				listView.getRefreshableView().setAdapter(null);
				layEmpty.setVisibility(LinearLayout.VISIBLE);
				
			} else {
				alertaErro("Não foi possível atualizar as ofertas. Verifique se a conexão com a internet está ativa.");
			}
		} else {
			// A successful reply hides the empty layout even when it carried no offers. In that
			// case the list keeps whatever adapter it already had.
			layEmpty.setVisibility(LinearLayout.INVISIBLE);
			if (achouAlgo==false)  {
				if(strBusca!=null) { // desta forma, o alerta ficará visível apenas em caso de Buscas 
					alertaErro("Sua busca por \""+strBusca+"\" não obteve nenhum resultado. Por favor refine sua busca sendo o mais específico possível.");
				}
			}
		}
		
		try {
			
			// mostraDialog is tested first because dialog exists only when it is true. With it
			// false, && stops before isShowing() is called on null.
			if ((mostraDialog) && (dialog.isShowing())) {
				dialog.dismiss();
			}
			
			// The refresh indicator is stopped before the rows are built, whether or not any
			// arrived.
			if (jArray!=null) { qtdOfertas = jArray.length(); }				

			/// hide the refreshing icon
			listView.onRefreshComplete();

			if (qtdOfertas>=1) {
		
				ArrayList<HashMap<String, String>> listContents = new ArrayList<HashMap<String, String>>();
				
				if (adapter != null) adapter.notifyDataSetChanged();
					
				for (int i = 0; i < qtdOfertas; ++i) {
					JSONObject c = jArray.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();

					map.put("titulo", c.getString("tituloOferta"));
					// Builds the price line from valorOriginal and valor, so "10,00" and "7,50"
					// give "De R$10,00 por R$7,50".
					map.put("valor", "De R$"+c.getString("valorOriginal")+" por R$"+c.getString("valor"));
					map.put("thumbnail",  c.getString("imagemArquivo"));
					listContents.add(map);
				}
				
				// The adapter is built anew on every load from the row maps of this run; the cast
				// needs an Activity context.
				adapter = new LazyAdapter((Activity) mContext,listContents);
										
				// The cast that follows throws ClassCastException unless the context is an
				// OfertasRecentes activity.
				listView.getRefreshableView().setAdapter(adapter);
					
				((OfertasRecentes) mContext).setArrayOfertas(jArray);
				
				
				// Aplica animação do layout pela AnimationUtils
				LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(mContext, R.anim.lay_ofertas);
				// The animation from R.anim.lay_ofertas is attached to the inner list view once
				// its new adapter is in place.
				listView.getRefreshableView().setLayoutAnimation(controller);

			    
				// Define o que acontece quando clica no ListView
				final Context xContext = mContext;
				// Final copy for the listener, so later clicks read the offers loaded by this run.
				final JSONArray xjArray = jArray;
				listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    	@Override
			    	public void onItemClick(AdapterView<?> parent, final View view,
			    			int position, long id)
			    	{
			    		// veja o comentário em listaCupons
			    		int posMenos = position - 1;
			    		try {

							JSONObject jAqui = xjArray.getJSONObject(posMenos);

							Intent newActivity = new Intent(xContext, detalheOferta.class);
					    	// Only the clicked offer's JSON text is passed, and detalheOferta
					    	// receives it under the key jOferta.
					    	newActivity.putExtra("jOferta", jAqui.toString());

					    	xContext.startActivity(newActivity);

			    		} catch (JSONException e) {
							e.printStackTrace();
						}
			    	}
			    });
				
			}
			else {
				if ((temErro==true) &&  (adapter!=null)) {
					adapter.notifyDataSetChanged();
				}
			}
			
	
		} catch (JSONException e) { e.printStackTrace(); }
		super.onPostExecute(j);
	}
		
	/**
	 * Decodes with the platform default charset, unlike the UTF-8 form sent above; adds a newline
	 * per line and closes the stream in finally.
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
