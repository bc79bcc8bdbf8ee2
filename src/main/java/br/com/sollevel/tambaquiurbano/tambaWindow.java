/*
 * Base tab screen that logs the SDK level and, on API 10 and below, puts the titlebar_tab custom
 * title over the main layout.
 */
package br.com.sollevel.tambaquiurbano;

import android.app.TabActivity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class tambaWindow extends TabActivity{

	protected ImageView icon;
	protected TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState){ 
	   super.onCreate(savedInstanceState);
	   
	   System.out.println("SDK USADO:"+android.os.Build.VERSION.SDK_INT);
	   if (android.os.Build.VERSION.SDK_INT <= 10) {
		   // Must be requested before setContentView; the following setFeatureInt only works after
		   // it.
		   requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}
	   setContentView(R.layout.main);
	   if (android.os.Build.VERSION.SDK_INT <= 10) {
		   getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_tab);
	   }
	} 
}
