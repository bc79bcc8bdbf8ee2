/*
 * Builds a three-tab screen whose tabs host the offers, coupons and registration activities, and
 * makes the options menu follow the selected tab. onCreate sets a custom action-bar view on API
 * 11+ and then calls criaTabs, which adds the tabs and registers a listener that stores the
 * current tab index in tabAtual and asks for the menu to be rebuilt. onPrepareOptionsMenu inflates
 * a menu for that index, and onOptionsItemSelected fetches the current tab's child activity and
 * forwards the chosen item to it. All three methods rely on the same tab order 0, 1, 2.
 */
package br.com.sollevel.tambaquiurbano;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TabHost;

public class TambaquiUrbano001Activity extends tambaWindow {

	private TabHost tabHost;
	/**
	 * Index of the selected tab (0 offers, 1 coupons, 2 registration), read by both menu
	 * callbacks; set to 0 in criaTabs and later changed only by the tab-change listener.
	 */
	private int tabAtual;	 

	private void criaTabs() {
		try {
	        // The TabHost must carry the platform id android.R.id.tabhost; if it is missing, the
	        // calls below fail and the catch at the end leaves the screen without tabs.
	        tabHost = (TabHost) findViewById(android.R.id.tabhost);
	        
	        // Create the first tab to display the offers
	        TabHost.TabSpec ofertasSpec = tabHost.newTabSpec("Ofertas");
	        ofertasSpec.setIndicator("Ofertas", getResources().getDrawable(R.drawable.ic_action_ofertas));
	 
	        // Each tab's content is a whole activity started from an Intent, which is why
	        // onOptionsItemSelected can later fetch it by tab tag and cast it.
	        Intent ofertasIntent = new Intent(this, OfertasRecentes.class);
	        ofertasSpec.setContent(ofertasIntent);
	 
	        // Create the second tab to display the coupons
	        TabHost.TabSpec cuponsSpec = tabHost.newTabSpec("Cupons");
	        cuponsSpec.setIndicator("Cupons", getResources().getDrawable(R.drawable.ic_action_cupons));
	 
	        Intent cuponsIntent = new Intent(this, MeusCupons.class);
	        cuponsSpec.setContent(cuponsIntent);
	 
	        // Create the third tab to display the user registration
	        TabHost.TabSpec cadastroSpec = tabHost.newTabSpec("Cadastro");
	        cadastroSpec.setIndicator("Cadastro", getResources().getDrawable(R.drawable.ic_action_cadastro));
	 
	        Intent cadastroIntent = new Intent(this, MeuCadastro.class);
	        cadastroSpec.setContent(cadastroIntent);
	 
	        // Adding all TabSpec to TabHost
	        tabHost.addTab(ofertasSpec); // Adding offers tab
	        tabHost.addTab(cuponsSpec); // Adding coupons tab
	        tabHost.addTab(cadastroSpec); // Adding registration tab
			
			// Index 0 is the offers tab because it was added first; the addTab order above fixes
			// the indices used by both menu methods.
			tabAtual = 0;
	        final TambaquiUrbano001Activity activity = this;
	        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
	            @SuppressLint("NewApi")
				@Override
	            public void onTabChanged(String tabId) {
	                activity.tabAtual = tabHost.getCurrentTab();
	                if (Build.VERSION.SDK_INT >= 11)  {
	                    // From API 11 the action-bar menu stays on screen, so
	                    // invalidateOptionsMenu is needed to run onPrepareOptionsMenu again and
	                    // swap in the new tab's items.
	                    activity.invalidateOptionsMenu();
	                }
	                switch (tabHost.getCurrentTab()) {
					case 0:
						System.out.println("tab hummmmmmm");
						break;
					case 1:
						System.out.println("tab doisssssss");
						break;
					case 2:
						System.out.println("tab tressssssss");
						break;
					default:
						
						break;
					}
	              }
	            });
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Paints every tab indicator dark blue and then repaints the current one green; the repaint
	 * must follow the loop or the loop would overwrite it.
	 */
	public void setTabColor(TabHost tabhost) {
		for (int i=0; i < tabhost.getTabWidget().getChildCount(); i++) {
			tabhost.getTabWidget().getChildAt(i)
            .setBackgroundColor(Color.parseColor("#1e2e4a")); // set unselected tabs to dark blue
        }        
		tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(Color.parseColor("#8fac33")); // set selected tab to dark green
	}
	 
	@SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActionBar exists only from API 11, hence this check and the NewApi suppression.
        if(Build.VERSION.SDK_INT >= 11)  
    	{
        	ActionBar ab = getActionBar();
            View v = getLayoutInflater().inflate(R.layout.titlebar_tab, null);
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(v);
    	}
        criaTabs();
    }

	@Override 
    public boolean onPrepareOptionsMenu(Menu menu) {
		boolean res = true;
		// Clearing first matters because this runs again on each tab change; without it the
		// previous tab's items would remain next to the new ones.
		menu.clear();
		
		// each tab has its own menu
		if (tabAtual == 0) {
			getMenuInflater().inflate(R.layout.menu_ofertas, menu);
		} else if (tabAtual == 1){
			getMenuInflater().inflate(R.layout.menu_meuscupons, menu);
		} else if (tabAtual == 2){
			getMenuInflater().inflate(R.layout.menu_cadastro, menu);
		} else {
			res = super.onPrepareOptionsMenu(menu);
		}
		return res;
    }

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		boolean res = true;
		if (tabAtual == 0) {
			// The child activity is looked up by the current tab's tag and cast to the class that
			// matches tabAtual, so the cast holds only while tabAtual and the tab order agree.
			OfertasRecentes anActivity = (OfertasRecentes)getLocalActivityManager().getActivity(tabHost.getCurrentTabTag());
			switch (item.getItemId()) {
			case (R.id.menu_radar):     
				anActivity.iniciaGeoTamba();
				break;
			case (R.id.menu_refresh):     
				anActivity.carregaOfertas(true, null);
				break;
			case (R.id.menu_buscavoz):    
				anActivity.iniciaBuscaVoz();
				break;
			default:
				// Items this tab does not handle go to the superclass, whose result is returned.
				res = super.onOptionsItemSelected(item);
				break;
			}
		} else if (tabAtual == 1){
			MeusCupons mc = (MeusCupons)getLocalActivityManager().getActivity(getTabHost().getCurrentTabTag());
			switch (item.getItemId()) {
			case (R.id.menu_refresh): 
				mc.carregaCupons();
				break;
				default:
					res = super.onOptionsItemSelected(item);
					break;
			}
		} else if (tabAtual == 2){
			MeuCadastro anActivity = (MeuCadastro)getLocalActivityManager().getActivity(getTabHost().getCurrentTabTag());
			switch (item.getItemId()) {
			case (R.id.menu_logout): 
				anActivity.desconectaDialog();
				break;
			default:
					res = super.onOptionsItemSelected(item);
					break;
			}
		} else {
			res = super.onOptionsItemSelected(item);
		}
		return res;
	}
}
