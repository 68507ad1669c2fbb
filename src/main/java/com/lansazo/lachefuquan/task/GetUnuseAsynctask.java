/*
 * Sends a token and an id to the remote service as a background call, and reports the outcome to a
 * Handler. onPreExecute shows a spinner ProgressDialog, and onPostExecute closes it.
 * doInBackground builds the request map, sends it through FtthsUtil and parses the JSON reply into
 * the State, Values and Note fields. onPostExecute reads those fields back on the main thread. A
 * result of 0 sends message 1300 carrying Values; any other result sends 1001 carrying Note.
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

public class GetUnuseAsynctask extends AsyncTask<String, Integer, Integer> {

    private Context context;
    private Handler handler;
    private String Values;
    private int State;
    private String Note;
    private String detailinfo;
    private String token;
    private String Usid;
    private String op;
    private static final int DIALOG_START_DOWNLOAD = 0;
    private static final int DIALOG_STOP_DOWNLOAD = 1;
    private ProgressDialog mProgressDialog;

    /**
     * op names the remote operation passed to FtthsUtil. handler receives the result message and
     * also runs the dialog dismissal posted from the background thread.
     */
    public GetUnuseAsynctask(Context context, Handler handler, String op) {
        this.context = context;
        this.handler = handler;
        this.op = op;
    }

    @Override
    protected Integer doInBackground(String... arg0) {
        // arg0 needs at least two elements: the token goes out under "s0" and the id under "i1".
        token = arg0[0];
        Usid = arg0[1];
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("s0", token);
        map.put("i1", Usid);
        // The endpoint comes from the "serviceurl" setting in BaseSetting, read fresh on each run.
        FtthsUtil fu = new FtthsUtil(op, context, map, BaseSetting
                .getInstance(context).getValue("serviceurl"));
        String s = fu.sendRequest();
        Log.d("result", s);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
        } catch (JSONException e1) {
            // A reply that is not JSON becomes State -1 with the FAILED note, and the method
            // returns early. onPostExecute then sends message 1001.
            e1.printStackTrace();
            State = -1;
            Note = FtthsUtil.FAILED;
            // doInBackground runs off the main thread, so the dismissal is posted to the handler's
            // thread instead of touching the dialog here.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                    mProgressDialog.hide();
                    mProgressDialog.cancel();
                }
            });
            return State;
        }
        try {
            State = jsonObject.getInt("State");
            // Values is read only when State is 0, so an error reply may omit it. A missing State
            // or Note still falls into the catch below.
            if (State == 0) {
                Values = jsonObject.getString("Values");
            }
            Note = jsonObject.getString("Note");
        } catch (JSONException e) {
            e.printStackTrace();
            State = -1;
            Note = FtthsUtil.FAILED;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                    mProgressDialog.hide();
                    mProgressDialog.cancel();
                }
            });
        }
        return State;
    }

    @Override
    protected void onPostExecute(Integer res) {
        super.onPostExecute(res);
        Message msg = new Message();
        // The dialog closes before the message goes out, so the receiver never sees the spinner
        // still showing.
        handlerDialog(DIALOG_STOP_DOWNLOAD);
        // Example: a reply with State 0 gives message 1300 with Values; a reply with State 2, or a
        // parse failure (-1), gives 1001 with Note.
        if (res == 0) {
            msg.what = 1300;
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
        handlerDialog(DIALOG_START_DOWNLOAD);

    }

    /**
     * STOP works on the dialog that START created and stored in mProgressDialog, so START must run
     * first, as onPreExecute does.
     */
    private void handlerDialog(int id) {
        switch (id) {
            case DIALOG_START_DOWNLOAD:
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage("请稍后..");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setMax(100);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();
                break;
            case DIALOG_STOP_DOWNLOAD:
                mProgressDialog.dismiss();
                mProgressDialog.hide();
                mProgressDialog.cancel();
                break;

            default:
                break;
        }
    }
	
}
