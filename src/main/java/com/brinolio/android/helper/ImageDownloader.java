/*
 * Loads a picture into an ImageView: the placeholder is shown at once, the image is fetched off
 * the UI thread with Utility.Fetch and set on the view on the UI thread.
 */
package com.brinolio.android.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class ImageDownloader {
	private final String userAgent;

	public ImageDownloader(String userAgent) {
		this.userAgent = userAgent;
	}

	public void download(final String url, final ImageView imageView, int placeholderResId) {
		imageView.setImageResource(placeholderResId);
		// A recycled list row may be given another url before this download ends; the tag tells
		// the late picture apart.
		imageView.setTag(url);
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream is = Utility.Fetch(url, 10000, userAgent);
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (bitmap != null && url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
