package net.daltatia.videoloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches list images off the UI thread, keeps them in a memory cache and sets them on their
 * views on the UI thread.
 */
public class ImageLoader {

	/**
	 * Shared by every ImageLoader and never emptied here. It is synchronized because pool threads
	 * write to it while the UI thread reads.
	 */
	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	/**
	 * At most three fetches run at once across all loaders; the rest queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The context is not kept: AppController builds one before any context is registered.
	 */
	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// A recycled row may be asked for another image before this one arrives.
		imageView.setTag(url);
		// A cached bitmap is set at once, with no thread.
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream input = new URL(url).openStream();
					final Bitmap fetched = BitmapFactory.decodeStream(input);
					input.close();
					// A stream that does not decode caches nothing and leaves the view as it was,
					// so the next call fetches again.
					if (fetched == null)
						return;
					// Cached before the post, so a later call for this url hits the cache even if
					// this view has moved on.
					cache.put(url, fetched);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Set only if the view still wants this url; otherwise a late image
							// would land on a recycled row.
							if (url.equals(imageView.getTag()))
								imageView.setImageBitmap(fetched);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
