/*
 * Background task that posts the login form to the authentication endpoint and hands the parsed
 * JSON reply to the actLogin that started it. actLogin fills the public fields mContext, acLogin,
 * userLogin, userSenha and devToken before execute. doInBackground sends them with device model,
 * manufacturer, OS release and the agent string as form fields and keeps the reply in jRetorna.
 * onPostExecute, on the UI thread, passes jRetorna to acLogin.setObjRetorno and calls
 * retornouLogin.
 */
package br.com.sollevel.tambaquiurbano;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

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

public class classLogin extends AsyncTask<String, String, JSONArray> {
	
	public Context mContext;
	/**
	 * Set only when the server answers 200 with a body that parses as a JSON object; otherwise it
	 * stays null and acLogin receives that null.
	 */
	private JSONObject jRetorna;
	private String urlLogin = tambaUtils.servidor("https://www.tambaquiurbano.com/api/v2/autenticar.php");
	public String userLogin;
	public String userSenha;
	public String devToken;
	public actLogin acLogin;
    private String erroMotivo;
    /**
     * Stays null until an error sets it to true.
     */
    private Boolean temErro;
	
	@Override
	protected JSONArray doInBackground(String... urls) {
        JSONArray returnArray = null; 
        System.out.println("*** Conectando em "+urlLogin);
        try {
            
        	HttpClient httpclient = new DefaultHttpClient();

            HttpPost httppost = new HttpPost(urlLogin);           
            httppost.setHeader( "User-Agent", "TambaquiUrbano for Android" );
        	 
            // tambaUtils is built from mContext, so the caller must set mContext before execute.
            tambaUtils tu = new tambaUtils(mContext);
            // The capacity of 2 is only a starting size; the list grows to hold all eight fields.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("appVersao", tu.getAgent()));
            nameValuePairs.add(new BasicNameValuePair("devID", "xpto"));
            nameValuePairs.add(new BasicNameValuePair("dispModelo", Build.MODEL));
            nameValuePairs.add(new BasicNameValuePair("dispFabricante", Build.MANUFACTURER));
            nameValuePairs.add(new BasicNameValuePair("dispVersao", Build.VERSION.RELEASE));
            nameValuePairs.add(new BasicNameValuePair("userEmail", this.userLogin));
            nameValuePairs.add(new BasicNameValuePair("userSenha", this.userSenha));
            nameValuePairs.add(new BasicNameValuePair("token", this.devToken));
            
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
          
            // Any status other than 200 leaves jRetorna null without setting temErro.
            if(response.getStatusLine().getStatusCode()==200){
            	System.out.println("*** getStatusCode =  200");
                HttpEntity entity = response.getEntity();              
                if(entity != null){
                	InputStream instream = entity.getContent();
                	// convertStreamToString closes the stream once it has read it.
                	String str = convertStreamToString(instream);
                    // aqui eu tenho o json do webservice em str
                	Log.v("str", str);
                    JSONObject json = new JSONObject(str);
                    this.jRetorna = json;
                }
                else {
                	this.setTemErro(true);
                }
            }
        } catch (IOException ex) {
            // IOException covers connection and read failures, JSONException a body that is not a
            // JSON object; both leave jRetorna null and record the reason.
            this.setErroMotivo("Conexao falhou; " + ex.getMessage());
            this.setTemErro(true);
        } catch (JSONException ex) {
            this.setErroMotivo("JSON falhou; " + ex.getMessage());
            this.setTemErro(true);
        }
        return returnArray;
    }
	
	/**
	 * Runs on the UI thread, so retornouLogin may update views; an exception there, including one
	 * from a null acLogin, is only printed.
	 */
	@Override
    protected void onPostExecute(JSONArray returnArray) {        
        try {
        	this.acLogin.setObjRetorno(this.jRetorna);
        	this.acLogin.retornouLogin();
        } catch(Exception e) {
	       e.printStackTrace();   
        }
        super.onPostExecute(returnArray);
    }
	
	   /**
	    * Reads line by line and adds "\n" after each line, so "a\r\nb" becomes "a\nb\n"; on a read
	    * error it returns what was read so far, and the stream is closed in every case.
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

	public String getErroMotivo() {
		return erroMotivo;
	}

	public void setErroMotivo(String erroMotivo) {
		this.erroMotivo = erroMotivo;
	}

	public Boolean getTemErro() {
		return temErro;
	}

	public void setTemErro(Boolean temErro) {
		this.temErro = temErro;
	}

}
