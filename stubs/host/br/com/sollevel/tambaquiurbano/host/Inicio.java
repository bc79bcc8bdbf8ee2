/*
 * The start: runs the stand-in server from stubs/ and the app in Robolectric, its Android host
 * here, from the launcher activity that the manifest declares, as Android would. It prints what
 * each screen shows and writes a screenshot of the main screen to target/tela-principal.png.
 * Run it with: mvn -q test -Dtest=Inicio -Dsurefire.failIfNoSpecifiedTests=false
 */
package br.com.sollevel.tambaquiurbano.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import servidor.Servidor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Inicio {

	@Test
	public void inicia() throws Exception {
		int porta = new Servidor(new File("stubs/server")).inicia(Integer.getInteger("tamba.porta", 8089));
		System.setProperty("tamba.servidor", "http://localhost:" + porta);
		System.out.println("Servidor em http://localhost:" + porta);

		Application app = RuntimeEnvironment.getApplication();
		Intent lancador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = abre(lancador);
		mostra("Abertura", splash);
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

		Intent proxima = null;
		while (proxima == null) {
			Thread.sleep(50);
			proxima = shadowOf(app).getNextStartedActivity();
		}
		Activity principal = abre(proxima);
		Activity aba = ((ActivityGroup) principal).getLocalActivityManager().getCurrentActivity();
		ListView ofertas = (ListView) aba.findViewById(android.R.id.list);
		for (int i = 0; i < 200 && (ofertas.getAdapter() == null || ofertas.getAdapter().getCount() < 2); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the images
		mostra("Tela principal", principal);

		View tela = principal.getWindow().getDecorView();
		Bitmap imagem = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
		tela.draw(new Canvas(imagem));
		File arquivo = new File("target/tela-principal.png");
		try (FileOutputStream saida = new FileOutputStream(arquivo)) {
			imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
		}
		System.out.println("Captura da tela principal: " + arquivo.getAbsolutePath());
	}

	private static Activity abre(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> tipo = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(tipo, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void mostra(String nome, Activity activity) {
		System.out.println("== " + nome + " (" + activity.getClass().getSimpleName() + ")");
		textos(activity.getWindow().getDecorView());
	}

	private static void textos(View view) {
		if (view == null || !view.isShown()) return;
		view.clearAnimation(); // this host draws no frames: an animation would stay at its first one
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup grupo = (ViewGroup) view;
			grupo.setLayoutAnimation(null);
			for (int i = 0; i < grupo.getChildCount(); i++) textos(grupo.getChildAt(i));
		}
	}
}
