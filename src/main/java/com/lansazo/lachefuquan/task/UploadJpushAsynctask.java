/*
 * Sends a token and a second identifier to the server off the UI thread and reports only whether
 * the call succeeded. doInBackground sends the two arguments with the operation name to the
 * service URL from BaseSetting and reads State and Note from the JSON reply. onPostExecute, which
 * AsyncTask runs afterwards on the UI thread, posts 11000 when State is 0 and 1001 otherwise.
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
 * 上传推送ID异步加载
 */
public class UploadJpushAsynctask extends AsyncTask<String, Integer, Integer>
{
	private Handler handler;
	private Context context;
	private String op;
	private String Address;
	private String Email;
	private String HeadImage;
	private int Sex;
	private ProgressDialog mProgressDialog;// 进度条对话框
	private static final int DIALOG_START_DOWNLOAD = 0;// 显示进度对话框
	private static final int DIALOG_STOP_DOWNLOAD = 1;// 关闭进度对话框
	private String Arealist;
	private String Birthday;
	private String Values;
	private int UsID;
	private int State;
	private String Note;
	private String FixedTelephone;
	private String token;
	private String id;
	private String PhoneNumber;
	private String Area;
	private String FullName;
	Dialog dialog;

	// 构造方法

	public UploadJpushAsynctask(Context context, Handler handler, String op)
	{

		this.context = context;
		this.handler = handler;
		this.op = op;
	}

	@Override
	protected Integer doInBackground(String... para)
	{
		// 获取参数

		token = para[0];
		// Expects two arguments, token then id, sent under keys s0 and s1; with fewer, the array
		// access throws ArrayIndexOutOfBoundsException.
		id = para[1];
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("s0", token);
		map.put("s1", id);

		FtthsUtil fu = new FtthsUtil(op, context, map, BaseSetting.getInstance(context).getValue("serviceurl"));
		// 发送请求
		String s = fu.sendRequest();

		Log.d("result", s);
		try
		{
			JSONObject jsonObject = new JSONObject(s);
			Note = jsonObject.getString("Note");
			// Only Note and State are read, and any Values in the reply is ignored.
			State = jsonObject.getInt("State");

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// Malformed JSON becomes State -1 with the shared failure note, so the failure message
			// is posted.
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

		if (res == 0)
		{
			// 11000 carries only State, which is 0 on this branch.
			msg.what = 11000;
			Bundle bundle = new Bundle();
			bundle.putInt("State", State);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
		else
		{
			// Failure is posted as 1001 with the server's Note, the same code the query task uses
			// for its failures.
			msg.what = 1001;
			Bundle bundle = new Bundle();
			bundle.putString("Note", Note);
			bundle.putInt("State", State);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	/**
	 * START stores the created dialog in the field that STOP dismisses, so STOP needs an earlier
	 * START.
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
