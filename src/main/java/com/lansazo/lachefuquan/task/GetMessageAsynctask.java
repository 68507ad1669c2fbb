/*
 * Sends a request with a token and two further arguments on a background thread, then posts the
 * result to the caller's Handler. doInBackground maps the three strings to keys s0, i1 and i2,
 * sends them through FtthsUtil to the service URL held in BaseSetting, and records State, Values
 * and Note in fields. onPostExecute turns those fields into a Message on the main thread. State 0
 * sends what 1110 with Values; any other State, including -1 after a parse failure, sends what
 * 1001 with Note.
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

public class GetMessageAsynctask extends
		AsyncTask<String, Integer, Integer> {
	private Context context;
	private String op;
	private ProgressDialog mProgressDialog;
	private String token, secondArg, firstArg;
	private String detailinfo;
	private Handler handler;
	private int State;
	private String Values, Note;
	Dialog dialog;
	private static final int DIALOG_START_DOWNLOAD = 0;
	private static final int DIALOG_STOP_DOWNLOAD = 1;

	public GetMessageAsynctask(Context context, Handler handler, String op) {
		this.context = context;
		this.handler = handler;
		this.op = op;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// At least three arguments are needed, in the order token, the i1 value, then the i2
		// value; a shorter array throws on the worker thread.
		token = params[0];
		firstArg = params[1];
		secondArg = params[2];
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("s0", token);
		map.put("i1", firstArg);
		map.put("i2", secondArg);

		FtthsUtil fu = new FtthsUtil(op, context, map, BaseSetting.getInstance(
				context).getValue("serviceurl"));
		String s = fu.sendRequest();
		Log.d("result", s);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(s);
		} catch (JSONException e1) {
			e1.printStackTrace();
			// A reply that is not JSON ends here as -1 with FtthsUtil.FAILED, so the Handler gets
			// what 1001.
			State = -1;
			Note = FtthsUtil.FAILED;
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog.hide();
				mProgressDialog.cancel();
			}
			return State;
		}

		try {
			State = jsonObject.getInt("State");
			// Values is read only on success. A Note missing from the reply still throws and turns
			// State 0 into -1.
			if (State == 0) {
				Values = jsonObject.getString("Values");
			}

			Note = jsonObject.getString("Note");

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

	@Override
	protected void onPostExecute(Integer res) {
		super.onPostExecute(res);
		Message msg = new Message();
		// The Bundle carries only one of Values or Note, depending on which branch runs.
		if (res == 0) {
			msg.what = 1110;
			Bundle bundle = new Bundle();
			bundle.putString("Values", Values);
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
	}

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

}
