package com.lansazo.lachefuquan.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.lansazo.lachefuquan.base.Tools;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片下载，有存储卡时缓存到其中的目录
 */
public class ImageDownloader {

	public void imageDownload(final String url, final ImageView mImageView, final String path,
			final Activity mActivity, final OnImageDownload download) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = null;
				if (Tools.hasSdcard()) {
					File dir = new File(Environment.getExternalStorageDirectory(), path);
					dir.mkdirs();
					file = new File(dir, Md5jiami.GetMD5Code(url));
				}
				Bitmap bitmap = file != null && file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
				if (bitmap == null) {
					bitmap = new ImageUrlToBitmap().returnBitMap(url);
					if (bitmap != null && file != null) {
						try {
							FileOutputStream out = new FileOutputStream(file);
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
							out.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				final Bitmap result = bitmap;
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							download.onDownloadSucc(result, url, mImageView);
						}
					}
				});
			}
		}).start();
	}
}
