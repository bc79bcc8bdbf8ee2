package br.com.sollevel.tambaquiurbano;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LancamentoTest extends Apoio {

	@Test
	public void splashAbreATelaPrincipalComAsTresAbas() throws Exception {
		final splashScreen splash = Robolectric.buildActivity(splashScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ImageView img = (ImageView) splash.findViewById(R.id.SplashImageView);
		assertTrue(((AnimationDrawable) img.getDrawable()).isRunning());

		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent principal = proxima();
		assertEquals(TambaquiUrbano001Activity.class.getName(), principal.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		TambaquiUrbano001Activity main = abre(TambaquiUrbano001Activity.class, principal);
		TabHost tabs = main.getTabHost();
		assertEquals(3, tabs.getTabWidget().getTabCount());
		assertNotNull(main.getActionBar().getCustomView());
		assertTrue(main.getLocalActivityManager().getActivity("Ofertas") instanceof OfertasRecentes);
		tabs.setCurrentTab(1);
		assertTrue(main.getLocalActivityManager().getActivity("Cupons") instanceof MeusCupons);
		tabs.setCurrentTab(2);
		assertTrue(main.getLocalActivityManager().getActivity("Cadastro") instanceof MeuCadastro);
	}
}
