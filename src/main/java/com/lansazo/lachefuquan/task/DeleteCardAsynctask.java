/*
 * Sends a delete request with three arguments to the "serviceurl" web service in the background
 * and reports back to a Handler. onPreExecute shows a CustomProgress dialog. doInBackground calls
 * FtthsUtil and parses State, Note and, on success, Values from the JSON reply. onPostExecute
 * dismisses the dialog and posts what 3000 with Values or what 3001 with Note. The results are
 * shared between the two steps through the State, Note and Values fields.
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

public class DeleteCardAsynctask extends AsyncTask<String, Integer, Integer> {
	private int State;
	private String Note;
	private String Id;
	private String phoneno;
	private String pwd;
	private String Ecid;
	private String pcard;
	private String card;
	private String Lockstate;
	private String Platenumber;
	private String vc;
	private String Values;
	private ProgressDialog mProgressDialog;
	private static final int DIALOG_START_DOWNLOAD = 0;
	private static final int DIALOG_STOP_DOWNLOAD = 1;
	Dialog dialog;
	// 定义信息上下文
	private Context context;
	// 定义UI传输接口对象
	private Handler handler;
	// 定义连接方法
	private String op;

	public DeleteCardAsynctask(Context Context, Handler Handler, String Op) {
		super();
		this.context = Context;
		this.handler = Handler;
		this.op = Op;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// params must hold at least three entries: note, id, Ecid. Note is later replaced by the
		// reply's Note or by FtthsUtil.FAILED.
		Note = params[0];
		Id = params[1];
		Ecid = params[2];

		// 创建请求参数
		Map<String, Object> rpc = new HashMap<String, Object>();
		rpc.put("s0", Note);
		rpc.put("i1", Id);
		rpc.put("s2", Ecid);

		Log.d("result", Id);
		// 调用webservice
		FtthsUtil ftt = new FtthsUtil(op, context, rpc, BaseSetting
				.getInstance(context).getValue("serviceurl"));
		String result1 = ftt.sendRequest();
		Log.d("result1", result1);
		// 解析返回的json数据
		JSONObject jObject = null;

		try {
			// A reply that fails to parse sets State to -1 and returns early with Note
			// FtthsUtil.FAILED.
			jObject = new JSONObject(result1);
		} catch (JSONException e1) {
			e1.printStackTrace();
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
			// Values is read only when State is 0. A missing Note turns any reply into State -1.
			State = jObject.getInt("State");
			if (State == 0) {
				Values = jObject.getString("Values");
			}
			Note = jObject.getString("Note");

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
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		Message msg = new Message();
		// Dismisses the dialog created in onPreExecute on both the success and the failure path.
		handlerDialog(DIALOG_STOP_DOWNLOAD);
		// 判断删除结果,返回给主线程
		if (result.intValue() == 0) {
			msg.what = 3000;
			Bundle arg = new Bundle();
			arg.putString("Values", Values);
			msg.setData(arg);
			handler.sendMessage(msg);
		} else{
			msg.what = 3001;
			Bundle arg = new Bundle();
			arg.putString("Note", Note);
			msg.setData(arg);
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		handlerDialog(DIALOG_START_DOWNLOAD);
	}

	// 显示或关闭进度对话框

	private void handlerDialog(int id) {
		// START saves the shown dialog in the field; STOP dismisses that saved instance.
		switch (id) {
		case DIALOG_STOP_DOWNLOAD:
			dialog.dismiss();
			break;
		case DIALOG_START_DOWNLOAD:
			dialog = CustomProgress.show(context, "", false, null);

			break;
		default:
			break;
		}
	}
}
