package com.calrizo.postcodetooltrial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Fetches an image off the main thread and shows it in an ImageView. Call from the main thread.
 */
public class ImageDownloader {

	/**
	 * CORRECT drops a result when a newer download has since started for the same view, so the
	 * view ends with the latest image.
	 */
	public enum Mode { CORRECT }

	private Mode mode_ = Mode.CORRECT;
	private final Map<ImageView, Object> latest_ = new WeakHashMap<ImageView, Object>();
	private final Handler main_ = new Handler(Looper.getMainLooper());

	public void setMode(Mode mode) {
		mode_ = mode;
	}

	public void download(final String url, final ImageView view) {
		final Object token = new Object();
		latest_.put(view, token);
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				main_.post(new Runnable() {
					public void run() {
						if (bitmap == null || (mode_ == Mode.CORRECT && latest_.get(view) != token))
							return;
						view.setImageBitmap(bitmap);
					}
				});
			}
		}.start();
	}

	private static Bitmap fetch(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			Log.e("ImageDownloader", "Could not download " + url + ": " + e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
