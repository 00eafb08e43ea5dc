package team.creativethoughts.odm.views;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads pictures from the network into image views off the main thread. List rows are recycled,
 * so each view remembers the URL it was last given and a picture is set only on a view that
 * still waits for it.
 */
public class DrawableBackgroundDownloader {

	private final Map<ImageView, String> mViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/** May be made on a worker thread; the pictures are still set on the main thread. */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Shows the placeholder (which may be null) at once and the picture once it has arrived. A
	 * null URL or a failed download leaves the placeholder.
	 */
	public void loadDrawable(final String url, final ImageView imageView, Drawable placeholder) {
		mViews.put(imageView, url);
		imageView.setImageDrawable(placeholder);
		if (url == null) {
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = download(url);
				if (drawable == null) {
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(mViews.get(imageView))) {
							imageView.setImageDrawable(drawable);
						}
					}
				});
			}
		});
	}

	private Drawable download(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return Drawable.createFromStream(in, url);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("ODMobility", "Picture not loaded: " + url, e);
			return null;
		}
	}
}
