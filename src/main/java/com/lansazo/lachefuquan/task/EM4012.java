/*
 * Submits four string arguments to the service and, on success, passes the Policys string from the
 * reply to the caller's Handler. onPreExecute shows the custom progress dialog. doInBackground
 * sends the arguments under s0, s1, s2 and i3 and parses the reply into State and Values.
 * onPostExecute dismisses the dialog and sends what 400 with Values, or what 1001 with a fixed
 * message; the server's own Note is passed on in neither case.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EM4012 extends AsyncTask<String, Integer, Integer> {

	private Context context;
	private Handler handler;
	private ProgressDialog mProgressDialog;
	private int State;
	private String Note;
	private String Values;
	private String Id;
	private String card;
	private String pcard;
	private String vc;
	private String Lockstate;
	private String Ecid;
	private String Platenumber;
	private String phoneno;

	private String op;
	private String pwd;

	// Progress Dialog
	private static final int DIALOG_START_DOWNLOAD = 0;
	private static final int DIALOG_STOP_DOWNLOAD = 1;

	Dialog dialog;

	public EM4012(Context context, Handler handler, String op) {
		this.context = context;
		this.handler = handler;
		this.op = op;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// The first argument is held in Note and sent as s0. Note is later overwritten by the
		// reply's Note or by the failure text.
		Note = params[0];
		Id = params[1];
		Ecid = params[2];
		Lockstate = params[3];

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("s0", Note);
		map.put("s1", Id);
		map.put("s2", Ecid);
		// Lockstate goes under an i-prefixed key while the other three use s prefixes, but all
		// four values are strings here.
		map.put("i3", Lockstate);

		Log.d("result", Id);

		FtthsUtil fu = new FtthsUtil(op, context, map, BaseSetting
				.getInstance(context).getValue("serviceurl"));
		String response = fu.sendRequest();

		Log.d("result1", response);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(response);
		} catch (JSONException ex) {
			ex.printStackTrace();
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
			if (State == 0) {
				// Values ends up as the Policys string of the first element in the Values array;
				// the getString result on this line is replaced two lines later.
				Values = jsonObject.getString("Values");

				JSONArray jsonArray = jsonObject.getJSONArray("Values");
				JSONObject jsonObj = (JSONObject) jsonArray.opt(0);
				Values = jsonObj.getString("Policys");
			}
			// A reply with State 0 but no Note still lands in the catch, which turns the result
			// into -1.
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

	protected void onPostExecute(Integer res) {
		super.onPostExecute(res);

		Message msg = new Message();
		handlerDialog(DIALOG_STOP_DOWNLOAD);
		// This reads the State field rather than res, but both hold the value that doInBackground
		// returned.
		if (State == 0) {
			msg.what = 400;
			Bundle b = new Bundle();
			b.putString("Values", Values);
			msg.setData(b);
			handler.sendMessage(msg);
		} else {
			msg.what = 1001;
			Bundle b = new Bundle();
			b.putString("Note", "获取保险信息失败，请重试");
			msg.setData(b);
			handler.sendMessage(msg);
		}

	}

	protected void onPreExecute() {
		super.onPreExecute();
		handlerDialog(DIALOG_START_DOWNLOAD);
	}

	/**
	 * STOP dismisses the dialog that START created in onPreExecute, so the two calls must come in
	 * that order.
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
