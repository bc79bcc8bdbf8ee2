/*
 * Runs one POST against the account endpoint off the UI thread and hands the parsed JSON reply to
 * the MeuCadastro activity that created it. The caller builds the task with that activity as
 * context, sets loginUsuario and senhaUsuario, then calls execute(). onPreExecute shows a blocking
 * progress dialog. doInBackground sends device data, the credentials and, unless Opcao is 400,
 * Acao and Opcao as form fields. onPostExecute closes the dialog and calls analisaCadastro, which
 * receives null for any failed request.
 */
package br.com.sollevel.tambaquiurbano;

import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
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

public class listaCadastro extends AsyncTask<String, String, JSONObject> {
	private JSONObject sObject;
	private ProgressDialog dialog;
	private JSONArray jObject;
	private Context mContext;
	private Notification mNotification;
	private LinearLayout vazioLay;
	private Boolean temErro;
	private PullToRefreshListView listView;
	public String loginUsuario;
	public String senhaUsuario;
	private int Acao;
	private int Opcao;
	/**
	 * Public and read only inside doInBackground, so a caller can send the request elsewhere by
	 * assigning it before execute().
	 */
	public String strUrl = tambaUtils.servidor("https://www.peixe-ofertas.example/api/v2/autenticar.php");
	 
	MeuCadastro objOrigem;
	
	public listaCadastro(Context context, LinearLayout vazioLay, int mAcao, int mOpcao) {

		this.mContext = context;
		// The cast throws ClassCastException at construction unless the context is a MeuCadastro
		// activity, which onPostExecute needs to deliver the result.
		objOrigem = (MeuCadastro) context;
		Acao = mAcao;
		Opcao = mOpcao;
	}
	
	
	@Override
	protected void onPreExecute() {
		if (dialog == null) dialog =  new ProgressDialog(mContext);
		// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
		if (!dialog.isShowing()) {
			dialog.setMessage("Pescando informações...");
			dialog.setCancelable(false);
			dialog.show(); 
			
		}
	}
	
	@Override
	protected JSONObject doInBackground(String... arg0) {
		JSONObject retorno = null;
		temErro = false;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(strUrl);
			httppost.setHeader("User-Agent", "TambaquiUrbano for Android");

			tambaUtils tu = new tambaUtils(mContext);
			
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("appVersao", "Android "+tu.getVersao()));
            nameValuePairs.add(new BasicNameValuePair("dispModelo", (Build.MODEL)));
            nameValuePairs.add(new BasicNameValuePair("dispFabricante", (Build.MANUFACTURER)));
            // Both credential fields must be assigned before execute(); the form takes whatever
            // they hold when the background work starts.
            nameValuePairs.add(new BasicNameValuePair("userEmail", (loginUsuario)));
            nameValuePairs.add(new BasicNameValuePair("userSenha", (senhaUsuario)));
            // When Opcao is 400 the request carries only device data and credentials.
            if (Opcao!=400) {
            	nameValuePairs.add(new BasicNameValuePair("Acao", String.format("%s",Acao)));
            	nameValuePairs.add(new BasicNameValuePair("Opcao", String.format("%s", Opcao)));
            }
            
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            
			HttpResponse response = httpclient.execute(httppost);
			int resposta = response.getStatusLine().getStatusCode();
			// Only status 200 with a body produces a JSONObject. Any other status returns null
			// with temErro still false. An IO or JSON failure returns null with temErro true.
			if (resposta == 200) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				String strRetorno = convertStreamToString(instream);
				
				retorno = new JSONObject(strRetorno);
			    temErro = false;
			    
			}
			else temErro = true;
			}
			} catch (IOException ex) {
			temErro = true;
			} catch (JSONException ex) {
			temErro = true;
			}
		
		return retorno;	
	}
	
	@Override
	protected void onPostExecute(JSONObject j) {
	
	try {
		
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// Errors thrown while analisaCadastro handles the reply are caught and printed, so the
		// task still finishes normally.
		objOrigem.analisaCadastro(j);	
		} catch (Exception e) { e.printStackTrace(); }
		
		super.onPostExecute(j);
	}

	/**
	 * Decodes the body with the platform default charset and appends a newline after each line
	 * read, so "a\r\nb" becomes "a\nb\n". The stream is always closed, and a read failure returns
	 * the text gathered before it.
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
