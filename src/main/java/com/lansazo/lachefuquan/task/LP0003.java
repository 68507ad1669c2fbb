/*
 * Submits a ten-field form to a fixed remote endpoint in the background and passes the JSON reply
 * to a Handler. doInBackground maps the arguments to keys "s0" and "s2" through "s10", sends them
 * with FtthsUtil, and stores State, Values and Note. onPostExecute sends message 1400 with Values
 * when State is 0, otherwise 1001 with Note. No dialog is shown before or after the call, since
 * onPreExecute only calls super.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LP0003 extends AsyncTask<String, Integer, Integer> {

    private Context context;
    private Handler handler;
    private String Values;
    private int State;
    private String Note;
    private String detailinfo;
    private String token;
    private String value2;
    private String value3;
    private String value4;
    private String value5;
    private String value6;
    private String value7;
    private String value8;
    private String value9;
    private String value10;
    private String type;
    private String id;
    private String op;
    private static final int DIALOG_START_DOWNLOAD = 0;
    private static final int DIALOG_STOP_DOWNLOAD = 1;
    private ProgressDialog mProgressDialog;
    Dialog dialog;

    /**
     * op names the remote operation, and handler receives the 1400 or 1001 message on the main
     * thread.
     */
    public LP0003(Context context, Handler handler, String op) {
        this.context = context;
        this.handler = handler;
        this.op = op;
    }

    @Override
    protected Integer doInBackground(String... arg0) {
        // arg0 needs at least ten elements, or the array access throws
        // ArrayIndexOutOfBoundsException before any request is made.
        token = arg0[0];
        value2 = arg0[1];
        value3 = arg0[2];
        value4 = arg0[3];
        value5 = arg0[4];
        value6 = arg0[5];
        value7 = arg0[6];
        value8 = arg0[7];
        value9 = arg0[8];
        value10 = arg0[9];
        // The keys skip "s1": the first argument goes to "s0", and the rest go to "s2" through
        // "s10" in order.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("s0", token);
        map.put("s2", value2);
        map.put("s3", value3);
        map.put("s4", value4);
        map.put("s5", value5);
        map.put("s6", value6);
        map.put("s7", value7);
        map.put("s8", value8);
        map.put("s9", value9);
        map.put("s10", value10);
        // Unlike the other tasks, the endpoint is fixed here rather than read from the
        // "serviceurl" setting.
        FtthsUtil fu = new FtthsUtil(op, context, map, "https://service.example:881/API/LiPei.asmx");
        String s = fu.sendRequest();
        Log.d("result", s);
        JSONObject jsonObject = null;
        try {
            // A reply that is not JSON gives State -1 and FAILED, with an early return.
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
            // Values is read whatever the State, so a reply without "Values" becomes -1 with
            // FAILED, even if State was 0.
            State = jsonObject.getInt("State");
            Values = jsonObject.getString("Values");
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
        // res equals State. Example: State 0 gives message 1400 with Values; State 3 or -1 gives
        // 1001 with Note.
        if (res == 0) {
            msg.what = 1400;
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

    /**
     * START stores a new CustomProgress dialog, and STOP dismisses that stored dialog, so STOP
     * needs a prior START.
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
}
