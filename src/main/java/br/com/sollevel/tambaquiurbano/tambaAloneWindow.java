/*
 * Base screen that picks a title style by API level. On 11 and above it uses the action bar, with
 * the title shown and the home-as-up arrow enabled. On 10 and below it uses the titlebar_tab
 * custom title over the main layout.
 */
package br.com.sollevel.tambaquiurbano;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressLint("NewApi")
public class tambaAloneWindow extends Activity {
	protected ImageView icon;
	protected TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState){ 
	   super.onCreate(savedInstanceState);
	   
	   if (Build.VERSION.SDK_INT >= 11) {
	      ActionBar actionbar = getActionBar();
	      actionbar.setDisplayShowTitleEnabled(true);
	      actionbar.setDisplayHomeAsUpEnabled(true);
	   }
	   
		if (Build.VERSION.SDK_INT <= 10) {
			// Android requires requestWindowFeature before setContentView, and setFeatureInt only
			// after it, so this order must be kept.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}
	   setContentView(R.layout.main);
	   if (Build.VERSION.SDK_INT <= 10) {
		   getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_tab);
	   }
	} 
}
