/*
 * Requests a code for a phone number from the remote service in the background, and reports the
 * JSON reply to a Handler. doInBackground sends the number and a numeric type through FtthsUtil.
 * It stores Note, State and Values from the reply, and onPostExecute turns them into message 1000
 * on success or 1001 on failure. No dialog is shown.
 */
package com.lansazo.lachefuquan.task;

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

public class GetVCAsynctask extends AsyncTask<String, Integer, Integer> {

    private Context context;
    private Handler handler;
    private String Note;
    private int State;
    private String Values;
    private String phoneno;
    private int type;
    private String op;

    public GetVCAsynctask(Context context, Handler handler, String op) {
        this.context = context;
        this.handler = handler;
        this.op = op;
    }

    @Override
    protected void onPostExecute(Integer res) {
        // res is the State returned by doInBackground, so 0 gives message 1000 with both Note and
        // Values, and anything else gives 1001 with Note only.
        super.onPostExecute(res);
        Message msg = new Message();
        if (res == 0) {
            msg.what = 1000;
            Bundle bundle = new Bundle();
            bundle.putString("Note", Note);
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

    @Override
    protected Integer doInBackground(String... arg0) {
        phoneno = arg0[0];
        // arg0[1] must be a decimal integer string such as "2". Integer.valueOf throws
        // NumberFormatException otherwise, and this method does not catch it.
        type = Integer.valueOf(arg0[1]);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("s1", phoneno);
        map.put("i2", type);
        // The endpoint comes from the "serviceurl" setting in BaseSetting.
        FtthsUtil fu = new FtthsUtil(op, context, map, BaseSetting
                .getInstance(context).getValue("serviceurl"));
        String s = fu.sendRequest();
        Log.d("result", s);
        try {
            // All three keys are required. If Values is missing, even a State of 0 ends as -1 with
            // Note replaced by FAILED.
            JSONObject jsonObject = new JSONObject(s);
            Note = jsonObject.getString("Note");
            State = jsonObject.getInt("State");
            Values = jsonObject.getString("Values");
        } catch (JSONException e) {
            e.printStackTrace();
            State = -1;
            Note = FtthsUtil.FAILED;
        }
        return State;
    }

}
