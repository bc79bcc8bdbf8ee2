/*
 * Shows the notification settings screen built from the preferences in R.xml.pref_notificacoes.
 */
package br.com.sollevel.tambaquiurbano;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class prefNotificacoes extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_notificacoes);
	}

}
