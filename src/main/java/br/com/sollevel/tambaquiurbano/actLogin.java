/*
 * Login screen that sends the typed e-mail and password, plus a device token read from the local
 * tambaMain table, to a background classLogin task and then handles the server's JSON reply.
 * onCreate reads the "Pai" extra naming the caller, loads the token and wires the button.
 * classLogin calls setObjRetorno and then retornouLogin; a successful reply goes to logueiMeu,
 * which writes the user into row 1 of tambaMain and notifies the caller. An account created in
 * cadastroAct comes back through onActivityResult and takes the same logueiMeu path.
 */
package br.com.sollevel.tambaquiurbano;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class actLogin extends tambaAloneWindow {

	private Button btnLogin;
	private EditText edtLogin;
	private EditText edtSenha;
	private classLogin objLogin;
	private JSONArray arrayRetorno;
	private JSONObject objRetorno;
	/**
	 * Which screen opened this one: 1 for the coupons screen, 2 or 3 for a caller waiting for a
	 * result, 200 when no extra was given.
	 */
	private int _Pai;
	/**
	 * Only onBackPressed reads actCupons; onCreate and logueiMeu reach the coupons screen through
	 * the static MeusCupons.activity instead.
	 */
	public MeusCupons actCupons;
	public MeuCadastro actCadastro;	

	@Override
	public void onBackPressed() {
		if (actCupons != null)
		{
			// Leaving by back clears the coupons screen's flag with setPreciso(false), the same
			// call onCreate makes when opened from there.
			actCupons.setPreciso(false);
		}
		finish();
	}
	
	public void setPai(int Pai){
		_Pai = Pai;
	}

	public int getPai(){
		return _Pai;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		setTitle("Fazer Login");
		
		btnLogin = (Button) findViewById(R.id.btnEfetuaLogin);
		edtLogin = (EditText) findViewById(R.id.txtAuthLogin);
		edtSenha = (EditText) findViewById(R.id.txtAuthSenha);
        
        Intent intPai = getIntent();
        // With the default of 200 none of the caller branches in logueiMeu match, so after a login
        // only the welcome toast and finish run.
        _Pai = intPai.getIntExtra("Pai", 200);
        if (_Pai == 1 ){ // Significa que veio de MeusCupons...
        	MeusCupons actcupons =  (MeusCupons) MeusCupons.activity;
        	actcupons.setPreciso(false);
        }

		String meuDevToken = null;
		try {
			
			DBHelper myDbHelper = new DBHelper(this.getApplicationContext());
			myDbHelper.openDataBase();
			// tambaMain is read as a single row; meuDevToken keeps the last value read and stays
			// null when the table is empty.
			String query = "select * from tambaMain limit 1";

			Cursor cursor = myDbHelper.getReadableDatabase().rawQuery(query, null);
			if (cursor.getCount() >= 1) {
				while (cursor.moveToNext()) {
					// pega dados
					meuDevToken = cursor.getString(cursor.getColumnIndex("devToken"));
				}
			}
			cursor.close();
			myDbHelper.close();

		} catch (Exception ioe) {
			// A database error is only shown as a toast, and login goes on with a null token.
			Toast.makeText(this, ioe.getMessage(), Toast.LENGTH_SHORT).show();
		} 

		// inicia processamento de clique do botao
		try {
			final Context ctx = this.getApplicationContext();
			final Button bt = btnLogin;
			final String mdt = meuDevToken;
			final actLogin login = this;
			
			btnLogin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// The fields are read again at click time so the text current at that moment
					// is sent.
					EditText edtLogin = (EditText) findViewById(R.id.txtAuthLogin);  
					EditText edtSenha = (EditText) findViewById(R.id.txtAuthSenha);
					// A new classLogin is built on every click because an AsyncTask runs only
					// once; the button stays disabled until retornouLogin enables it again, which
					// keeps a second request from starting meanwhile.
					objLogin = new classLogin();
					objLogin.mContext = ctx;
					objLogin.acLogin = login;
					objLogin.userLogin = edtLogin.getText().toString();
					objLogin.userSenha = edtSenha.getText().toString();
					objLogin.devToken = mdt;

					if (objLogin.getStatus() != AsyncTask.Status.RUNNING) {
						bt.setText("Logando...");
						bt.setEnabled(false);
						objLogin.execute();
					}
				}
				
			});
		} catch (Exception ex) {
			Toast.makeText(this.getApplicationContext(), ex.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	public JSONArray getArrayRetorno() {
		return arrayRetorno;
	}

	public void setArrayRetorno(JSONArray arrayRetorno) {
		this.arrayRetorno = arrayRetorno;
	}

	public void setObjRetorno(JSONObject retorno) {
		this.objRetorno = retorno;

	}

	/**
	 * Writes name, e-mail, password and jahLogou = 1 into the row with rowid 1, then tells the
	 * caller: the coupons screen is refreshed in place, callers 2 and 3 get RESULT_OK with "login"
	 * = "OK". Errors in these steps are swallowed, so the welcome toast and finish still run.
	 */
	private void logueiMeu(String meuNome, String meuEmail, String minhaSenha){
		DBHelper myDbHelper;

		try {

			myDbHelper = new DBHelper(this.getApplicationContext());
			myDbHelper.openDataBase();
			ContentValues initialValues = new ContentValues();

			initialValues.put("userNome", meuNome);
			initialValues.put("userEmail", meuEmail);
			initialValues.put("userSenha", minhaSenha);
			initialValues.put("jahLogou", 1);

			String filtroUpdate = "rowid=?";
			myDbHelper
					.getWritableDatabase()
					.update("tambaMain", initialValues, filtroUpdate,
							new String[] { "1" });

			myDbHelper.close();
			
			// Atualiza tela da MeusCupons.
			if (_Pai == 1 ){ // Significa que veio de MeusCupons...
				MeusCupons actcupons =  (MeusCupons) MeusCupons.activity;
                 // The static reference can be null when the coupons screen no longer exists, and
                 // then nothing is refreshed.
                 if (actcupons != null) {
                	actcupons.setPreciso(true);
 	                actcupons.verificaLogado();
 	                actcupons.carregaCupons();
                 }				
			} else if (_Pai == 2 || _Pai == 3){
				Intent in = new Intent();
				in.putExtra("login", "OK");
				setResult(RESULT_OK, in);
                finish();
			}
			
						
		} catch (Exception e) {
		}

		Toast.makeText(this.getApplicationContext(), "Bem vindo(a), " + meuNome,
				Toast.LENGTH_SHORT).show();
		finish();
	}
	
	public void retornouLogin() {
		try {
			
			// The button is restored before the reply is examined, so the user can try again
			// whatever the outcome.
			btnLogin.setText("Login");
			btnLogin.setEnabled(true);

			if (!objRetorno.isNull("status")) {
				JSONObject jStatus = objRetorno.getJSONObject("status");
				String statusAuth = jStatus.getString("statusAuth");
				String erroMotivo = jStatus.getString("erroMotivo");
				// "AuthERRO" shows the server's reason; any other status with a non-null
				// "resultado" logs the user in, using the password still in the text field.
				if (statusAuth.equals("AuthERRO")) {
					Toast.makeText(this.getApplicationContext(), erroMotivo,
							Toast.LENGTH_SHORT).show();
				} else if (!objRetorno.isNull("resultado")) {
					JSONObject jResultado = objRetorno
							.getJSONObject("resultado");
					String meuNome = jResultado.getString("userNome");
					String meuEmail = jResultado.getString("userEmail");
					logueiMeu(meuNome, meuEmail, edtSenha.getText().toString());
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private int reqCodeCadastro = 200;
	
	public void onClick(View v) {		
		// Starting cadastroAct with reqCodeCadastro lets onActivityResult tell its reply apart
		// from others.
		Intent inCad = new Intent(this, cadastroAct.class);
		startActivityForResult(inCad, reqCodeCadastro);
	}

	@Override   
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
      super.onActivityResult(requestCode, resultCode, data);
      // result of the registration screen
      if(requestCode==reqCodeCadastro && resultCode == RESULT_OK){  
          // cadastroAct returns its status as "cadastro", the server JSON as "jCadastro" and the
          // typed password as "userSenha"; only "AuthOK" leads to logueiMeu, so a new account is
          // signed in without a second login.
          String sCad = data.getStringExtra("cadastro"); 
          if (sCad.equals("AuthOK")) {
        	  try {
        		  String jCadastro = data.getStringExtra("jCadastro");
        		  JSONObject objRetorno = new JSONObject(jCadastro);
        		  String minhaSenha = data.getStringExtra("userSenha");
        		  if (!objRetorno.isNull("resultado")) {
  					JSONObject jResultado = objRetorno
  							.getJSONObject("resultado");
  					String meuNome = jResultado.getString("userNome");
  					String meuEmail = jResultado.getString("userEmail");
  					logueiMeu(meuNome, meuEmail, minhaSenha);
        		  }
        	  } catch (JSONException e) {
        		  Toast.makeText(this.getApplicationContext(), e.getMessage(),
        				  Toast.LENGTH_SHORT).show();
        	  }
          }
      }  
    }
 
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action-bar home button behaves like back, so the coupons flag is cleared the
			// same way.
			onBackPressed();
			break;
		default:
			res = super.onOptionsItemSelected(item);
			break;
		}
		return res;
	}

}
