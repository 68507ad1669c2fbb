package com.lansazo.lachefuquan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片转Bitmap
 */
public class ImageUrlToBitmap {

	public interface OnLoadImageListener {
		void OnLoadImage(Bitmap bitmap, String bitmapPath);
	}

	/**
	 * 在后台线程加载图片，在主线程回调
	 */
	public static void onLoadImage(final URL bitmapUrl, final OnLoadImageListener onLoadImageListener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = new ImageUrlToBitmap().returnBitMap(bitmapUrl.toString());
				handler.post(new Runnable() {
					@Override
					public void run() {
						onLoadImageListener.OnLoadImage(bitmap, null);
					}
				});
			}
		}).start();
	}

	public Bitmap returnBitMap(String url) {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
