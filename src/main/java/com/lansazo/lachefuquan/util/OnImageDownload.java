/*
 * Callback that hands back a downloaded bitmap, its URL and its target ImageView.
 */
package com.lansazo.lachefuquan.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnImageDownload {
	/**
	 * 图片下载完成后调用
	 */
	void onDownloadSucc(Bitmap bm, String url, ImageView iv);
}
