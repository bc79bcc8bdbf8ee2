/*
 * DBHelper subclass that gives the client version and agent string, plus a static helper that can
 * point addresses at another server.
 */
package br.com.sollevel.tambaquiurbano;

import android.content.Context;

public class tambaUtils extends DBHelper{
	private String MeuID;
	private String MeuEmail;
	private String MeuNome;
	private String urlLogin;
	
	private String versao="1.0";
	/**
	 * Built once from versao when the object is created, giving "TambaquiUrbano Android 1.0".
	 */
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

	/**
	 * The server's address: the one given, or, when the system property tamba.servidor is set
	 * (such as http://localhost:8089), the same address on that server.
	 */
	public static String servidor(String endereco) {
		String servidor = System.getProperty("tamba.servidor");
		if (servidor == null) return endereco;
		// Replaces only the lowercase scheme and the host part, up to the first slash after ://,
		// so the path and query stay as they were. An address with an uppercase scheme or no
		// scheme is returned unchanged.
		return endereco.replaceFirst("^[a-z]+://[^/]+", servidor);
	}
	

}
