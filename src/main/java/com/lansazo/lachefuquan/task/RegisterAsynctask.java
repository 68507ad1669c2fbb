/*
 * Submits a registration request off the UI thread and reports the server's answer to a caller's
 * Handler. onPreExecute shows a CustomProgress dialog. doInBackground sends three arguments with
 * the operation name to the configured service URL and parses Note, State and Values.
 * onPostExecute then dismisses the dialog and posts the result.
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

/**
 * 注册异步加载
 */
public class RegisterAsynctask extends AsyncTask<String, Integer, Integer>
{
	private Handler handler;
	private Context context;
	private String op;
	private String Values;
	private int State;
	private String Note;
	private String phoneno;
	private String pwd;
	private ProgressDialog mProgressDialog;// 进度条对话框
	private static final int DIALOG_START_DOWNLOAD = 0;// 显示进度对话框
	private static final int DIALOG_STOP_DOWNLOAD = 1;// 关闭进度对话框
	Dialog dialog;
	private String vc;

	public RegisterAsynctask(Context context, Handler handler, String op)
	{

		this.context = context;
		this.handler = handler;
		this.op = op;
	}

	@Override
	protected Integer doInBackground(String... para)
	{
		// 获取参数

		phoneno = para[0];
		pwd = para[1];
		// Expects three arguments in the order phoneno, pwd, vc, which are sent under keys s1, s2
		// and s3.
		vc = para[2];
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("s1", phoneno);
		map.put("s2", pwd);
		map.put("s3", vc);

		FtthsUtil fu = new FtthsUtil(op, context, map, BaseSetting.getInstance(context).getValue("serviceurl"));
		// 发送请求
		String s = fu.sendRequest();

		Log.d("result", s);
		try
		{
			JSONObject jsonObject = new JSONObject(s);
			Note = jsonObject.getString("Note");
			State = jsonObject.getInt("State");
			// Values is read from every reply, whatever the State, so a reply without it throws
			// and the catch below turns it into State -1.
			Values = jsonObject.getString("Values");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// A parse failure yields State -1 with the shared failure note.
			State = -1;
			Note = FtthsUtil.FAILED;
			if (mProgressDialog != null)
			{
				mProgressDialog.dismiss();
				mProgressDialog.hide();
				mProgressDialog.cancel();
			}
		}

		// 返回结果
		return State;
	}

	@Override
	protected void onPostExecute(Integer res)
	{
		super.onPostExecute(res);
		Message msg = new Message();

		// Dismisses the dialog shown in onPreExecute; the block below runs for every result, so
		// the receiver tells success from failure only by the State in the bundle.
		handlerDialog(DIALOG_STOP_DOWNLOAD);
		{
			// 1005 is posted for both success and failure.
			msg.what = 1005;
			Bundle bundle = new Bundle();
			bundle.putString("Note", Note);
			bundle.putString("Values", Values);
			bundle.putInt("State", State);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		handlerDialog(DIALOG_START_DOWNLOAD);
	}

	/**
	 * START stores the created dialog in the field that STOP dismisses, so STOP depends on
	 * onPreExecute having run first.
	 */
	private void handlerDialog(int id)
	{
		switch (id)
		{
		case DIALOG_START_DOWNLOAD:
			// 显示进度条
			dialog = CustomProgress.show(context, "", false, null);
			break;
		case DIALOG_STOP_DOWNLOAD:
			// 隐藏进度条
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

}
