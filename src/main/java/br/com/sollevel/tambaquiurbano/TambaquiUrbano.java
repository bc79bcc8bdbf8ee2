/*
 * Holds the login flag and the user's name and email for the whole process, shared by all
 * activities; each value is null until it is set.
 */
package br.com.sollevel.tambaquiurbano;

import android.app.Application;

public class TambaquiUrbano extends Application {
	public Boolean estouLogado;
	private String MeuNome;
	private String MeuEmail;
	
	public void setMeuNome(String nome) {
		this.MeuNome = nome;
	}

	public void setMeuEmail(String email) {
		this.MeuEmail = email;
	}

	public String getMeuNome() {
		return this.MeuNome;
	}

	public String getMeuEmail() {
		return this.MeuEmail;
	}
}
