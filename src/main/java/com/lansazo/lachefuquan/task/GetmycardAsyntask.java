/*
 * Sends two values to the remote service in the background and passes the parsed JSON reply to a
 * Handler. doInBackground puts the two arguments under "s0" and "i1", sends them with FtthsUtil,
 * and stores State, Values and Note. onPostExecute sends message 1100 when the result is 0,
 * otherwise 1001. Both messages carry Note, Values and State.
 */
package com.lansazo.lachefuquan.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.util.FtthsUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetmycardAsyntask extends AsyncTask<String, Integer, Integer> {

    private Context context;
    private Handler handler;
    private String phoneno;
    private String pwd;
    private String vc;
    private String Values;
    private String Note;
    private String Id;
    private String Longitude;
    private String Latitude;
    private String op;
    private int State;
    private static final int DIALOG_START_DOWNLOAD = 0;
    private static final int DIALOG_STOP_DOWNLOAD = 1;
    private ProgressDialog mProgressDialog;

    public GetmycardAsyntask(Context context, Handler handler, String op) {
        this.context = context;
        this.handler = handler;
        this.op = op;
    }

    @Override
    protected Integer doInBackground(String... arg0) {
        // The first argument is stored in Note only for the request. Note is overwritten later by
        // the reply or by FAILED.
        Note = arg0[0];
        Id = arg0[1];
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("s0", Note);
        map.put("i1", Id);
        FtthsUtil fu = new FtthsUtil(op, context, map, BaseSetting
                .getInstance(context).getValue("serviceurl"));
        String s = fu.sendRequest();
        Log.d("result", s);
        JSONObject jsonObject = null;
        try {
            // A reply that is not JSON gives State -1 and an early return, so Values stays null in
            // the failure message.
            jsonObject = new JSONObject(s);
        } catch (JSONException e1) {
            e1.printStackTrace();
            State = -1;
            Note = FtthsUtil.FAILED;
            // The dialog calls are guarded because mProgressDialog may be null.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog.hide();
                mProgressDialog.cancel();
            }
            return State;
        }
        try {
            State = jsonObject.getInt("State");
            // Values is read only on State 0, so an error reply without "Values" still yields its
            // own State and Note.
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
		// Both branches put the same three keys. Receivers tell success from failure by what (1100
		// or 1001), or by the State entry, which is -1 after a parse failure.
		if (res == 0) {
			msg.what = 1100;
			Bundle bundle = new Bundle();
			bundle.putString("Note", Note);
			bundle.putString("Values", Values);
			bundle.putInt("State", State);

			msg.setData(bundle);
			handler.sendMessage(msg);
		} else {
			msg.what = 1001;
			Bundle bundle = new Bundle();
			bundle.putString("Note", Note);
			bundle.putString("Values", Values);
			bundle.putInt("State", State);

			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
}
