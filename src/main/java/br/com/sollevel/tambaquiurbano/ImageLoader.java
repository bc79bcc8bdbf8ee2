/*
 * DisplayImage records which address each view wants, then either serves a cached bitmap at once
 * or shows the stub and queues a download. Downloads run on a pool of three threads shared by all
 * loaders. The worker decodes with baixa, caches the bitmap by address, and posts back to the main
 * looper, where the view is set only if its latest request is still that address. Both maps are
 * synchronized because worker threads and the UI thread touch them.
 */
package br.com.sollevel.tambaquiurbano;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from their addresses: the stub image first, then the image downloaded off the UI
 * thread, scaled down to about the size asked and kept in memory. A view only gets an image if it
 * still wants that address, as list rows are reused.
 */
public class ImageLoader {
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let views that are no longer referenced drop out of the map; the value is the last
	 * address requested for each view.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Static, so every ImageLoader shares the same three threads.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int size;
	private final int stubId;

	public ImageLoader(Context context, int size, int stubId) {
		this.size = size;
		this.stubId = stubId;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before the cache check, so a download still pending for this view's previous
		// address loses to this request.
		imageViews.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(stubId);
		executor.submit(new Runnable() {
			public void run() {
				final Bitmap baixado = baixa(url);
				// A failed download leaves the stub in place and caches nothing, so the next
				// request for the address tries again.
				if (baixado == null) return;
				cache.put(url, baixado);
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(imageViews.get(imageView))) imageView.setImageBitmap(baixado);
					}
				});
			}
		});
	}

	/**
	 * Reads the whole stream into memory first, because the bytes are decoded twice: once for
	 * bounds and once for pixels.
	 */
	private Bitmap baixa(String url) {
		try {
			InputStream is = new URL(url).openStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int lidos;
			while ((lidos = is.read(buffer)) != -1) bos.write(buffer, 0, lidos);
			is.close();
			byte[] dados = bos.toByteArray();

			// first the size alone, then the image at the largest power-of-two reduction that stays above size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(dados, 0, dados.length, o);
			int escala = 1;
			while (o.outWidth / (escala * 2) >= size && o.outHeight / (escala * 2) >= size) escala *= 2;
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = escala;
			return BitmapFactory.decodeByteArray(dados, 0, dados.length, o2);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
