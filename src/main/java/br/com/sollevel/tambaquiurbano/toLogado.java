/*
 * Reads the first row of tambaMain and keeps its name, email and password for the getters. It
 * reports the user as logged in only when jahLogou is 1 and all three values are non-blank. The
 * getters return null until estouLogado has loaded a row.
 */
package br.com.sollevel.tambaquiurbano;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public class toLogado {
	private String userNome;
	private String userEmail;
	private String userSenha;
	private String userDesde;
	
	private Context xContext;
	public toLogado(Context xContext) {
		super();
		this.xContext= xContext;
	}
	
	public Boolean estouLogado(){
		Boolean _Logado= false;
		  try{        	
		   DBHelper myDbHelper = new DBHelper(xContext);
		   myDbHelper.openDataBase();
		       
		   Cursor cursor = myDbHelper.getReadableDatabase().rawQuery("select * from tambaMain limit 1", null);
		      // Because of "limit 1", this loop runs at most once.
		      if (cursor.getCount() >= 1){
		       while ( cursor.moveToNext() ){
		        userNome= cursor.getString( cursor.getColumnIndex("userNome"));
		        userEmail= cursor.getString( cursor.getColumnIndex("userEmail"));
		        userSenha= cursor.getString( cursor.getColumnIndex("userSenha"));
		      
		        int jahLogou = cursor.getInt(cursor.getColumnIndex("jahLogou"));
		        
		        if (jahLogou==1){
		        	// A null column value throws here; the catch below then makes the method
		        	// return false.
		        	if (!userNome.trim().equals("")){
		        		if (!userEmail.trim().equals("")){
		        			if (!userSenha.trim().equals("")){
		        				_Logado= true;
		        			}
		        		}
		        	}
		        }
                Log.v("userNome","userNome: "+ userNome);	        
		       }
		      }
		   cursor.close();
		   myDbHelper.close();
		  }
		  catch(Exception ex){
			  ex.printStackTrace();
		  }
		  
		  return _Logado;
	}
	
	public String getNome(){
		return this.userNome;
	}

	public String getEmail(){
		return this.userEmail;
	}
	
	public String getSenha(){
		return this.userSenha;
	}
}
