/*
 * Fetches a news listing over plain HTTP in the background and passes its data array to a Handler
 * as a string. onPreExecute shows a CustomProgress dialog, and onPostExecute dismisses it.
 * doInBackground calls net for a GET request and reads "error_code" into State and "reason" into
 * Note. When the code is 0 it extracts "result" and then its "data" field. Success sends message
 * 1040 with the data under "JuHe"; failure sends 1001 with Note.
 */
package com.lansazo.lachefuquan.task;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lansazo.lachefuquan.util.FtthsUtil;
import com.lansazo.lachefuquan.view.CustomProgress;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JuheNewsAsynctask extends AsyncTask<String, Integer, Integer> {

	private Context context;
	private Handler handler;
	private String Values;
	private int State;
	private String Note;
	private String detailinfo;

	private String token;
	private String op;
	private static final int DIALOG_START_DOWNLOAD = 0;
	private static final int DIALOG_STOP_DOWNLOAD = 1;
	Dialog dialog;
	private ProgressDialog mProgressDialog;
	private String data;

	public JuheNewsAsynctask(Context context, Handler handler, String op) {
		this.context = context;
		this.handler = handler;
		this.op = op;
	}

	@Override
	protected Integer doInBackground(String... arg0) {
		// arg0[0] is required but is not part of the request.
		token = arg0[0];
		String s = null;
		try {
			String strUrl = "http://v.juhe.cn/toutiao/index?type=top&key=YOUR_JUHE_API_KEY";
			// net returns null when an IOException occurs. In that case the parsing below fails,
			// and the outer catch sets State -1.
			s = net(strUrl, "GET");

			JSONObject jsonObject = null;
			try {
				// If parsing fails, jsonObject stays null and the next block cannot read it. The
				// outer catch for Exception turns that into State -1 and FAILED.
				jsonObject = new JSONObject(s);
			} catch (JSONException e1) {
				e1.printStackTrace();
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog.hide();
					mProgressDialog.cancel();
				}
			}
			try {
				State = jsonObject.getInt("error_code");
				// error_code 0 means success. Values holds the "result" object as text, and data
				// is taken from its "data" field and forwarded unchanged.
				if (State == 0) {
					Values = jsonObject.getString("result");
					JSONObject jsonObjects = new JSONObject(Values);
					data = jsonObjects.getString("data");
				}
				Note = jsonObject.getString("reason");
			} catch (JSONException e) {
				e.printStackTrace();
				State = -1;
				Note = FtthsUtil.FAILED;
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog.hide();
					mProgressDialog.cancel();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			State = -1;
			Note = FtthsUtil.FAILED;
		}

		// String.valueOf logs "null" instead of failing when no body was read.
		Log.d("result", String.valueOf(s));
		return State;
	}

	public static final String DEF_CHATSET = "UTF-8";
	public static final int DEF_CONN_TIMEOUT = 30000;
	public static final int DEF_READ_TIMEOUT = 30000;
	public static String userAgent = "";

	/**
	 * Opens a connection with 30-second connect and read timeouts, no caching and no redirect
	 * following. A null method means GET; any other method than GET means POST.
	 */
	public static String net(String strUrl, String method) throws Exception {
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		String rs = null;
		try {
			StringBuffer sb = new StringBuffer();
			if (method != null && method.equals("GET")) {
			}
			URL url = new URL(strUrl);
			conn = (HttpURLConnection) url.openConnection();
			if (method == null || method.equals("GET")) {
				conn.setRequestMethod("GET");
			} else {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
			}
			conn.setRequestProperty("User-agent", userAgent);
			conn.setUseCaches(false);
			conn.setConnectTimeout(DEF_CONN_TIMEOUT);
			conn.setReadTimeout(DEF_READ_TIMEOUT);
			conn.setInstanceFollowRedirects(false);
			conn.connect();
			InputStream is = conn.getInputStream();
			reader = new BufferedReader(new InputStreamReader(is, DEF_CHATSET));
			String strRead;
			// Lines are joined without separators, which is harmless for JSON but drops the line
			// breaks.
			while ((strRead = reader.readLine()) != null) {
				sb.append(strRead);
			}
			rs = sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				reader.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return rs;
	}

	@Override
	protected void onPostExecute(Integer res) {
		super.onPostExecute(res);
		Message msg = new Message();
		handlerDialog(DIALOG_STOP_DOWNLOAD);
		// Example: error_code 0 gives message 1040 with the data array text; error_code 10001 or a
		// failure (-1) gives 1001 with Note.
		if (res == 0) {
			msg.what = 1040;
			Bundle bundle = new Bundle();

			bundle.putString("JuHe", data);

			msg.setData(bundle);
			handler.sendMessage(msg);
		} else {
			msg.what = 1001;
			Bundle bundle = new Bundle();
			bundle.putString("Note", Note);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		handlerDialog(DIALOG_START_DOWNLOAD);

	}

	/**
	 * STOP dismisses the dialog that START stored, so START must have run first, as onPreExecute
	 * does.
	 */
	private void handlerDialog(int id) {
		switch (id) {
		case DIALOG_START_DOWNLOAD:
			dialog = CustomProgress.show(context, "", false, null);
			break;
		case DIALOG_STOP_DOWNLOAD:
			dialog.dismiss();
			break;

		default:
			break;
		}
	}

	private String chageFormat(String res) {
		res = res.replace("\\", "");
		res = res.substring(1, res.length() - 1);
		return res;
	}

}
