/*
 * Downloads two images by URL on a background thread and posts both bitmaps to the caller's
 * Handler in one Message with what 1000, under the keys image1 and image2.
 */
package com.lansazo.lachefuquan.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lansazo.lachefuquan.util.ImageUrlToBitmap;

public class GetImageAsynctask extends AsyncTask<String, Integer, Integer> {
	private Handler handler;
	private String imageurl, imageurl2;
	private ImageUrlToBitmap to = new ImageUrlToBitmap();
	private Bitmap bp, bp2;

	public GetImageAsynctask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// The first argument becomes image1 and the second image2, so the order matters.
		imageurl = params[0];
		imageurl2 = params[1];

		bp = to.returnBitMap(imageurl);
		bp2 = to.returnBitMap(imageurl2);

		// The returned value is fixed and onPostExecute ignores it.
		return 1;
	}

	@Override
	protected void onPostExecute(Integer res) {
		super.onPostExecute(res);
		Message msg = new Message();
		msg.what = 1000;
		Bundle bundle = new Bundle();
		bundle.putParcelable("image1", bp);
		bundle.putParcelable("image2", bp2);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
