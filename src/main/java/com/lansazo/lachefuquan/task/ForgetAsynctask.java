/*
 * Sends phoneno, vc and pwd to the service and forwards the whole parsed reply to the caller's
 * Handler. onPreExecute shows the progress dialog, and doInBackground fills Note, State and Values
 * from the JSON reply. onPostExecute dismisses the dialog and sends all three under what 1005,
 * whatever the outcome.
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

import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.util.FtthsUtil;
import com.lansazo.lachefuquan.view.CustomProgress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetAsynctask extends AsyncTask<String, Integer, Integer> {

	private Context context;
	private Handler handler;
	private ProgressDialog mProgressDialog;
	private int State;
	private String Note;
	private String Values;
	private String phoneno;
	private String vc;
	private String op;
	private String pwd;

	// Progress Dialog
	private static final int DIALOG_START_DOWNLOAD = 0;
	private static final int DIALOG_STOP_DOWNLOAD = 1;

	Dialog dialog;

	public ForgetAsynctask(Context context, Handler handler, String op) {
		this.context = context;
		this.handler = handler;
		this.op = op;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Expects three arguments in the order phoneno, vc, pwd. They go under keys s1 to s3, and
		// there is no s0 entry.
		phoneno = params[0];
		vc = params[1];
		pwd = params[2];
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("s1", phoneno);
		map.put("s2", vc);
		map.put("s3", pwd);

		FtthsUtil fu = new FtthsUtil(op, context, map, BaseSetting
				.getInstance(context).getValue("serviceurl"));
		String response = fu.sendRequest();

		Log.d("result", response);

		try {
			JSONObject jsonObject = new JSONObject(response);
			// If the reply is missing Note, State or Values, State is set to -1 and Note to the
			// failure text, while Values keeps whatever it already held.
			Note = jsonObject.getString("Note");
			State = jsonObject.getInt("State");
			Values = jsonObject.getString("Values");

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
		return State;
	}

	protected void onPostExecute(Integer res) {
		super.onPostExecute(res);

		Message msg = new Message();
		handlerDialog(DIALOG_STOP_DOWNLOAD);

		// Every outcome uses what 1005, so the handler must check the State entry, where -1 marks
		// a reply that could not be parsed.
		msg.what = 1005;
		Bundle b = new Bundle();
		b.putString("Note", Note);
		b.putString("Values", Values);
		b.putInt("State", State);

		msg.setData(b);
		handler.sendMessage(msg);

	}

	protected void onPreExecute() {
		super.onPreExecute();
		handlerDialog(DIALOG_START_DOWNLOAD);
	}

	/**
	 * START creates the dialog that STOP later dismisses, so onPreExecute must run before
	 * onPostExecute, as execute ensures.
	 */
	@SuppressWarnings("deprecation")
	private void handlerDialog(final int id) {

		switch (id) {
		case DIALOG_START_DOWNLOAD:
			/**
			 * 注意：这里是自定义的进度条Dialog
			 */
			dialog = CustomProgress.show(context, "", false, null);
			break;

		case DIALOG_STOP_DOWNLOAD:

			/**
			 * 去掉进度条dialog
			 */
			dialog.dismiss();
			break;

		default:
			break;

		}
	}
}
