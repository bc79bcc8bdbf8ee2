package br.com.sollevel.tambaquiurbano;

import android.content.Context;

public class tambaUtils extends DBHelper{
	private String MeuID;
	private String MeuEmail;
	private String MeuNome;
	private String urlLogin;
	
	private String versao="1.0";
	private String agent= "TambaquiUrbano Android " + versao;
	
	private Boolean estouLogado;
	
	private String pathDatabase;
	
	actLogin actParent;
	
	
	public String getAgent() {
		return agent;
	}

	public String getVersao() {
		return versao;
	}

	public String getPathDatabase() {
		return pathDatabase;
	}

	private void setPathDatabase(String arg) {
		this.pathDatabase = arg;
	}

	public tambaUtils(Context context) {
		super(context);
	}
	

}
