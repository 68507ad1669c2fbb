/*
 * Sends a lock-state change for an item to the remote service in the background, showing a
 * CustomProgress dialog while it runs. doInBackground sends four arguments under "s0", "i1", "s2"
 * and "i3" through FtthsUtil and stores State and Note from the reply. onPostExecute dismisses the
 * dialog and sends 4000 with an empty bundle on success, or 4001 with Note on failure. These codes
 * differ from the 1xxx codes the sibling tasks use.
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

public class LockMycardAsynctask extends AsyncTask<String, Integer, Integer> {

    private Context context;
    private Handler handler;
    private String phoneno;
    private String pwd;
    private String vc;
    private String Values;
    private String Note;
    private String Id;
    private String Platenumber;
    private String Ecid;
    private String Lockstate;
    private String op;
    private int State;
    private static final int DIALOG_START_DOWNLOAD = 0;
    private static final int DIALOG_STOP_DOWNLOAD = 1;
    private ProgressDialog mProgressDialog;
    private String card;
    private String pcard;
    Dialog dialog;

    public LockMycardAsynctask(Context context, Handler handler, String op) {
        this.context = context;
        this.handler = handler;
        this.op = op;
    }

    @Override
    protected Integer doInBackground(String... arg0) {
        // arg0 needs four elements. The first is stored in Note only to build the request, and the
        // reply or FAILED replaces it later.
        Note = arg0[0];
        Id = arg0[1];
        Ecid = arg0[2];
        Lockstate = arg0[3];
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("s0", Note);
        map.put("i1", Id);
        map.put("s2", Ecid);
        // The "i" keys receive the strings exactly as passed; no integer parsing happens here.
        map.put("i3", Lockstate);
        Log.d("result", Id);
        FtthsUtil fu = new FtthsUtil(op, context, map, BaseSetting
                .getInstance(context).getValue("serviceurl"));
        String s = fu.sendRequest();
        Log.d("result1", s);
        JSONObject jsonObject = null;
        try {
            // A reply that is not JSON gives State -1 and an early return, which leads to message
            // 4001.
            jsonObject = new JSONObject(s);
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
            State = jsonObject.getInt("State");
            // Values is read only on State 0, and the success message does not forward it.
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
        handlerDialog(DIALOG_STOP_DOWNLOAD);
        // This tests the State field rather than res. The two always match, because doInBackground
        // returns State.
        if (State == 0) {
            // A success carries no data; the receiver only learns that the change went through.
            msg.what = 4000;
            Bundle bundle = new Bundle();
            msg.setData(bundle);
            handler.sendMessage(msg);
        } else {

            msg.what = 4001;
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
     * STOP dismisses the dialog that START stored, so onPreExecute must run START before
     * onPostExecute runs STOP.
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
