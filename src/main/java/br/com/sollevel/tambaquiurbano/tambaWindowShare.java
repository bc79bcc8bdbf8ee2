/*
 * On API level 10 and older, sets the main layout with the share title bar as a custom title; on
 * newer levels it sets no content.
 */
package br.com.sollevel.tambaquiurbano;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

public class tambaWindowShare extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState){ 
	   super.onCreate(savedInstanceState);
	   
		if (Build.VERSION.SDK_INT <= 10) {
			// The feature must be requested before setContentView, or the request fails.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.main);
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_share);
		}
	} 
}
