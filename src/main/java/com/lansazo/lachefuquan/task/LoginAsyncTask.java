/*
 * Runs a login request off the UI thread and hands the outcome to a caller's Handler as a Message.
 * onPreExecute shows a CustomProgress dialog. doInBackground sends the two string arguments and
 * the operation name to the service URL read from BaseSetting, then parses the JSON reply into
 * fields. onPostExecute dismisses the dialog and posts either the user's profile or the failure
 * details. The fields carry data from the worker thread to onPostExecute, which AsyncTask runs
 * only after doInBackground has returned.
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

/**
 * 登录异步加载
 */
public class LoginAsyncTask extends AsyncTask<String, Integer, Integer>
{
	private Handler handler;
	private Context context;
	private String op;
	private String FullName;
	/**
	 * Both start empty so the loop in doInBackground appends onto "" rather than onto null, which
	 * string concatenation would turn into the text "null".
	 */
	private String AreaID = "";
	private String AreaName = "";
	private int MaxIntegral;
	private int UsedIntegral;
	private String Address;
	private String Email;
	private String HeadImage;
	private int Sex;
	private ProgressDialog mProgressDialog;// 进度条对话框
	private static final int DIALOG_START_DOWNLOAD = 0;// 显示进度对话框
	private static final int DIALOG_STOP_DOWNLOAD = 1;// 关闭进度对话框
	private String Arealist;
	private String Birthday;
	JSONArray ja;
	JSONObject jo;
	private String Values;
	private int UsID;
	private int State;
	private String Note;
	private String FixedTelephone;
	private String PhoneNumber;
	String s;
	private String username;
	private String pwd;// 密码
	private CustomProgress Dialog; // 进度对话框
	Dialog dialog;

	// 构造方法

	public LoginAsyncTask(Context context, Handler handler, String op)
	{

		// op names the server operation and is passed unchanged to FtthsUtil with the request.
		this.context = context;
		this.handler = handler;
		this.op = op;
	}

	@Override
	protected Integer doInBackground(String... para)
	{
		// 获取参数

		username = para[0];
		// Expects at least two arguments, user name then password; with fewer, the array access
		// throws ArrayIndexOutOfBoundsException on the worker thread.
		pwd = para[1];
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("s1", username);
		map.put("s2", pwd);

		// The endpoint is read from the stored "serviceurl" setting on each run, so a changed
		// setting applies to the next login.
		FtthsUtil fu = new FtthsUtil(op, context, map, BaseSetting.getInstance(context).getValue("serviceurl"));
		// 发送请求
		s = fu.sendRequest();

		Log.d("result", s);
		try
		{
			JSONObject jsonObject = new JSONObject(s);
			Note = jsonObject.getString("Note");
			State = jsonObject.getInt("State");
			// Only a State of 0 has its Values parsed; any other State keeps the server's Note and
			// leaves the profile fields unset.
			if (State == 0)
			{
				// The profile is the first element of the Values array; a missing Values key
				// throws JSONException and ends in the failure path below.
				JSONObject obj = (JSONObject) jsonObject.getJSONArray("Values").opt(0);
				HeadImage = obj.getString("HeadImage");
				PhoneNumber = obj.getString("PhoneNumber");
				UsID = obj.getInt("UsID");
				Sex = obj.getInt("Sex");
				FullName = obj.getString("FullName");
				FixedTelephone = obj.getString("FixedTelephone");
				Birthday = obj.getString("Birthday");
				Email = obj.getString("Email");
				Address = obj.getString("Address");
				// Arealist is taken as text and parsed into a JSONArray for the loop below.
				Arealist = obj.getString("Arealist");

				// 拼接区域名称，区域ID以逗号分隔
				ja = new JSONArray(Arealist);
				// For the entries {AreaID 3, AreaName "East"} and {AreaID 7, AreaName "West"}, the
				// loop gives AreaID "3,7" and AreaName "EastWest", because only the IDs get a
				// separator and the last ID gets none.
				for (int i = 0; i < ja.length(); i++)
				{
					jo = (JSONObject) ja.get(i);
					AreaName += jo.getString("AreaName");
					if (i == ja.length() - 1)
					{
						AreaID += jo.getString("AreaID");
					}
					else
					{
						AreaID += jo.getString("AreaID") + ",";
					}
				}
				MaxIntegral = obj.getInt("MaxIntegral");// 总积分
				UsedIntegral = obj.getInt("UsedIntegral");// 已使用积分
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// A reply that is not valid JSON maps to State -1 with the shared failure note, so
			// onPostExecute takes its failure branch.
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
		// Dismisses the dialog before either branch posts; this needs onPreExecute to have already
		// stored that dialog in the field.
		handlerDialog(DIALOG_STOP_DOWNLOAD);
		if (res == 0)
		{
			// 10000 tells the handler that the login succeeded and that the bundle carries the
			// profile.
			msg.what = 10000;
			Bundle bundle = new Bundle();
			bundle.putString("Note", Note);
			bundle.putString("Values", Values);
			bundle.putString("HeadImage", HeadImage);
			bundle.putString("PhoneNumber", PhoneNumber);
			bundle.putString("FullName", FullName);
			bundle.putString("FixedTelephone", FixedTelephone);
			bundle.putString("Birthday", Birthday);
			bundle.putString("Email", Email);
			bundle.putString("Address", Address);
			bundle.putString("AreaID", AreaID);
			bundle.putString("AreaName", AreaName);
			// Remaining points are the total minus the used points, e.g. 500 and 120 give 380.
			bundle.putInt("Integral", MaxIntegral - UsedIntegral);
			bundle.putInt("Sex", Sex);
			bundle.putInt("UsID", UsID);
			bundle.putInt("State", State);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
		else
		{
			msg.what = 10001;// 登录失败，不同于令牌失效的1001，以免重新登录的页面反复登录
			Bundle bundle = new Bundle();
			bundle.putString("s", s);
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
	 * Shows or dismisses the progress dialog by id: START stores the new dialog in the field that
	 * STOP later dismisses, and any other id does nothing.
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
