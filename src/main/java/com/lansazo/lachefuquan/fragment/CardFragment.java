/*
 * Shows one parking card chosen from a card list cached as JSON in BaseSetting, and lets the user
 * act on it. intDate runs on every resume. It parses the cached list, picks the entry at the
 * stored index "num", and fills the owner, masked card number, plate, a QR code of the plate and a
 * lock icon. Buttons and the long-press start async tasks that report back through one Handler,
 * whose callback stores returned values, logs in again, refetches the list and redraws, or opens
 * other activities. BaseSetting is the shared state: it holds the token, user id, credentials, the
 * card list and values handed to other screens.
 */
package com.lansazo.lachefuquan.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.activity.BaoxianActivity;
import com.lansazo.lachefuquan.activity.CompensationInfoActivity;
import com.lansazo.lachefuquan.activity.MainActivity;
import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.base.CarInfo;
import com.lansazo.lachefuquan.task.DeleteCardAsynctask;
import com.lansazo.lachefuquan.task.EM4012;
import com.lansazo.lachefuquan.task.GetmycardAsyntask;
import com.lansazo.lachefuquan.task.LockMycardAsynctask;
import com.lansazo.lachefuquan.task.LoginAsyncTask;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing Handler.Callback lets the Handler built in onCreateView deliver every task result
 * to handleMessage on the thread that created it.
 */
public class CardFragment extends Fragment implements Handler.Callback {

    private Context mContext;
    private TextView user, idcard;

    JSONObject jsonObject;
    private JSONArray ja;
    private CarInfo ci;
    /**
     * Rebuilt by getListItems on each parse. When the cached list is "[]", parsing is skipped, so
     * this keeps the entries from an earlier call, or stays null on the first run.
     */
    private List<CarInfo> listItems;
    private Handler handler;
    private TextView scooter;
    private ImageButton imagebutton;
    private ImageButton btncancel;
    private ImageView imageView;
    private Button baoxian, lockbtn, unlockbtn;
    private String Cardlist;
    private String detail;
    String Ownername;
    String Platenumber;
    String Cardid;
    String Cardid1;
    String Lockstate;
    String Ecid;
    String baoxianinfo;
    String areaID;
    /**
     * Set from the stored "num" on every intDate call before it is used as the list index.
     */
    private int i = 0;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflateAndSetupView(inflater, container, savedInstanceState,
                R.layout.fragment_card);
        view = v;
        // A long press anywhere on the root view opens the compensation screen for the card
        // currently shown.
        v.setOnLongClickListener(new OnLongClickListenerImpl());
        mContext = getActivity();

        // Must exist before any button is tapped, because every task is handed this handler to
        // post its result.
        handler = new Handler(this);
        return v;
    }

    /**
     * Reads ja, so it must only run after ja has been parsed. The field listItems is replaced
     * before the loop, so a missing key midway throws JSONException and leaves the field holding
     * only the entries read so far.
     */
    private List<CarInfo> getListItems() throws JSONException {
        listItems = new ArrayList<CarInfo>();
        for (int i = 0; i < ja.length(); i++) {
            jsonObject = (JSONObject) ja.get(i);
            ci = new CarInfo();
            ci.setPlatenumber(jsonObject.getString("Platenumber"));
            ci.setLockstate(jsonObject.getString("Lockstate"));
            ci.setEcid(jsonObject.getString("Ecid"));
            ci.setOwnername(jsonObject.getString("Ownername"));
            ci.setCardid(jsonObject.getString("Cardid"));
            ci.setAreaID(jsonObject.getString("AreaID"));
            listItems.add(ci);
        }
        return listItems;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on every resume picks up a card list or index changed while the fragment was
        // hidden.
        intDate();
    }

    /**
     * Views are looked up again on each call, so it can run again from handleMessage after a fresh
     * list arrives. The listeners set here capture the chosen card's fields at that moment.
     */
    private void intDate() {
        imageView = (ImageView) view.findViewById(R.id.imageView);
        user = (TextView) view.findViewById(R.id.user);
        idcard = (TextView) view.findViewById(R.id.idcard);
        scooter = (TextView) view.findViewById(R.id.scooter);
        baoxian = (Button) view.findViewById(R.id.baoxian);
        btncancel = (ImageButton) view.findViewById(R.id.btncancel);
        imagebutton = (ImageButton) view.findViewById(R.id.lockbutton);
        lockbtn = (Button) view.findViewById(R.id.lockbtn);
        unlockbtn = (Button) view.findViewById(R.id.unlockbtn);
        Cardlist = BaseSetting.getInstance(mContext).getValue("Cardlist");

        if (!Cardlist.equals("[]")) {
            try {
                ja = new JSONArray(Cardlist);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                listItems = getListItems();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        i = BaseSetting.getInstance(mContext).getIntValue("num");
        // An index past the end of the list, or no list at all, leaves the views and listeners as
        // they were.
        if (listItems != null && i < listItems.size()) {
            Platenumber = listItems.get(i).getPlatenumber();
            Lockstate = listItems.get(i).getLockstate();
            Ecid = listItems.get(i).getEcid();
            Cardid = listItems.get(i).getCardid();
            Ownername = listItems.get(i).getOwnername();
            areaID = listItems.get(i).getAreaID();
            // Masks characters 8 to 15. An 18-character id "110101199001011234" becomes
            // "11010119********34"; an id shorter than 16 characters makes replaceSubString return
            // "", so the card number shows blank.
            Cardid1 = replaceSubString(Cardid, 8, 16);
            user.setText(Ownername);
            idcard.setText(Cardid1);
            scooter.setText(Platenumber);
            imageView.setImageBitmap(createImage(Platenumber));
            // Lockstate must be numeric or Integer.valueOf throws. A value of 1 shows the lock11
            // icon and any other number shows unlock11.
            if (Integer.valueOf(Lockstate) == 1) {
                imagebutton.setBackgroundResource(R.mipmap.lock11);
            } else {
                imagebutton.setBackgroundResource(R.mipmap.unlock11);
            }
            baoxian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card id and plate go into s7/s8 before the task starts, so the next
                    // screen can read them without extras.
                    BaseSetting.getInstance(mContext).setStringKeyValue("s7", Cardid);
                    BaseSetting.getInstance(mContext).setStringKeyValue("s8", Platenumber);
                    EM4012 la = new EM4012(mContext, handler, "EM4012");
                    // The arguments are token, plate, card id and area id, in that order; the
                    // task's result comes back through handleMessage.
                    la.execute(new String[]{BaseSetting.getInstance(mContext).getValue("token"), Platenumber, Cardid, areaID});
                }
            });
                imagebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Acts as a toggle: state 1 sends 0 and state 0 sends 1, while any other
                        // number sends nothing. Lockstate only changes when intDate runs again, so
                        // repeated taps send the same value until the list is refreshed.
                        if (Integer.valueOf(Lockstate) == 1) {
                            LockMycardAsynctask la = new LockMycardAsynctask(mContext, handler, "EM3103");
                            la.execute(new String[]{BaseSetting.getInstance(mContext).getValue("token"), String.valueOf(BaseSetting.getInstance(mContext).getIntValue("UsID")), Ecid, String.valueOf(0)});
                        }
                        if (Integer.valueOf(Lockstate) == 0) {
                            LockMycardAsynctask la = new LockMycardAsynctask(mContext, handler, "EM3103");
                            la.execute(new String[]{BaseSetting.getInstance(mContext).getValue("token"), String.valueOf(BaseSetting.getInstance(mContext).getIntValue("UsID")), Ecid, String.valueOf(1)});
                        }

                    }
                });
                lockbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Unlike the toggle icon, this button always sends 1 whatever the current
                        // state.
                        LockMycardAsynctask la = new LockMycardAsynctask(mContext, handler, "EM3103");
                        la.execute(new String[]{BaseSetting.getInstance(mContext).getValue("token"), String.valueOf(BaseSetting.getInstance(mContext).getIntValue("UsID")), Ecid, String.valueOf(1)});

                    }
                });
                unlockbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Always sends 0, mirroring lockbtn.
                        LockMycardAsynctask la = new LockMycardAsynctask(mContext, handler, "EM3103");
                        la.execute(new String[]{BaseSetting.getInstance(mContext).getValue("token"), String.valueOf(BaseSetting.getInstance(mContext).getIntValue("UsID")), Ecid, String.valueOf(0)});

                    }
                });
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion runs only from the confirming button of this dialog; cancelling
                    // just dismisses it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("是否确认删除持车证？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeleteCardAsynctask ga = new DeleteCardAsynctask(mContext,handler,"EM3101");
                            // Sends token, user id and Ecid; the deleted card is not removed from
                            // the cached list here.
                            ga.execute(new String[] {BaseSetting.getInstance(mContext).getValue("token"),String.valueOf(BaseSetting.getInstance(mContext).getIntValue("UsID")),Ecid});
                            dialog.dismiss();
                        }
                    });
                    builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    Dialog noticeDialog = builder.create();
                    noticeDialog.show();
                }
            });
            i++;
        }
    }
    private View inflateAndSetupView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState, int layoutResourceId) {
        // Passing false for attachToRoot lets the container supply only layout params, because the
        // fragment manager attaches the returned view itself.
        View layout = inflater.inflate(layoutResourceId, container, false);
        return layout;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each case acts on one result code posted by the tasks started above; payloads arrive in
        // the message Bundle under "Values" or "Note".
        switch (msg.what) {
            case 400: {
                Bundle bdd1 = msg.getData();
                baoxianinfo = bdd1.getString("Values");
                // The insurance data is passed to BaoxianActivity through BaseSetting, not through
                // the intent.
                BaseSetting.getInstance(mContext).setStringKeyValue("baoxian", baoxianinfo);
                Intent intent = new Intent(mContext, BaoxianActivity.class);
                startActivity(intent);
                break;
            }
            case 1001: {
                Bundle bd = msg.getData();
                // Shows the returned note, then logs in again with the stored username and
                // password so that a new token can be obtained.
                Toast.makeText(mContext, bd.getString("Note"), Toast.LENGTH_LONG).show();
                String username = BaseSetting.getInstance(mContext).getValue("username");
                String pwa = BaseSetting.getInstance(mContext).getValue("password");
                LoginAsyncTask la = new LoginAsyncTask(mContext, handler, "EM3002");
                la.execute(new String[]{username, pwa});
                break;
            }
            case 1100: {
                Bundle bdbdb = msg.getData();
                Cardlist = bdbdb.getString("Values");
                // The new list is saved even when empty, but only a non-empty one redraws; an
                // empty result leaves the previous card on screen.
                BaseSetting.getInstance(mContext).setStringKeyValue("Cardlist", Cardlist);
                if (!Cardlist.equals("[]")) {
                    intDate();
                }
                break;
            }
            case 3000: {
                Intent mIntent = new Intent(mContext, MainActivity.class);
                startActivity(mIntent);
                // Finishes the host activity so it is not left on the back stack under
                // MainActivity.
                getActivity().finish();
                break;
            }
            case 4000: {
                Bundle bdb1 = msg.getData();
                GetmycardAsyntask gca = new GetmycardAsyntask(mContext, handler, "EM3102");
                // Fetches the card list again with the current token and user id.
                gca.execute(new String[]{BaseSetting.getInstance(mContext).getValue("token"), String.valueOf(BaseSetting.getInstance(mContext).getIntValue("UsID"))});
                break;
            }
            case 4001: {
                Bundle bd2 = msg.getData();
                // Same handling as 1001: show the note and log in again.
                Toast.makeText(mContext, bd2.getString("Note"), Toast.LENGTH_LONG).show();
                String name = BaseSetting.getInstance(mContext).getValue("username");
                String pwa1 = BaseSetting.getInstance(mContext).getValue("password");
                LoginAsyncTask la1 = new LoginAsyncTask(mContext, handler, "EM3002");
                la1.execute(new String[]{name, pwa1});
                break;
            }
            case 10000: {
                Bundle bdb = msg.getData();
                String TOKEN = bdb.getString("Note");
                // Saves the token that every later task reads from BaseSetting.
                BaseSetting.getInstance(mContext).setStringKeyValue("token", TOKEN);
                break;
            }
            default:
                break;
        }
        // Returning false also passes the message to the Handler's own handleMessage, which does
        // nothing for a Handler built from a callback.
        return false;
    }

    /**
     * Replaces positions m to n-1 with '*'. Any exception, such as a null string or n beyond the
     * length, is printed and yields "".
     */
    public static String replaceSubString(String str, int m, int n) {
        String sub = "";
        try {
            String sub1 = str.substring(0, m);
            String sub2 = str.substring(n, str.length());
            StringBuffer sb = new StringBuffer();
            for (int i = m; i < n; i++) {
                sb = sb.append("*");
            }
            sub = sub1 + sb.toString() + sub2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sub;
    }

    /**
     * 生成二维码
     *
     * @param number 二维码内容
     * @return 二维码图像
     */
    private Bitmap createImage(String number) {
        /*
                 * 二维码的大小
                 */
        int width = 400;
        int height = 400;
        int QR_WIDTH = 400, QR_HEIGHT = 400;

        Bitmap bitMap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);

        try {
            QRCodeWriter writer = new QRCodeWriter();

            writer.encode(number, BarcodeFormat.QR_CODE, width, height);
            // Setting UTF-8 lets non-ASCII characters in the plate be encoded.
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // The matrix is requested at exactly 400x400, which matches the loop bounds below, so
            // every get(x, y) stays in range.
            BitMatrix bitMatrix = new QRCodeWriter().encode(number, BarcodeFormat.QR_CODE, width, height, hints);
            int[] intArray = new int[QR_WIDTH * QR_HEIGHT];
            //黑色为码点，白色为背景
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Pixels are stored row by row: x=3, y=2 lands at index 2*400+3 = 803.
                        intArray[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        intArray[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            // The stride is QR_WIDTH because each row of intArray holds exactly one bitmap row.
            bitMap.setPixels(intArray, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

        } catch (WriterException e) {
            // On an encoding failure the bitmap is returned without its pixels having been
            // written.
            e.printStackTrace();
        }
        return bitMap;
    }

    /**
     * Returning true consumes the long press so no ordinary click follows. Any exception while
     * starting the activity is printed rather than thrown.
     */
    private class OnLongClickListenerImpl implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View arg0) {
            try {
                BaseSetting.getInstance(mContext).setStringKeyValue("s7", Cardid);
                BaseSetting.getInstance(mContext).setStringKeyValue("s8", Platenumber);
                Intent wIntent = new Intent(mContext, CompensationInfoActivity.class);
                startActivity(wIntent);
            } catch (Exception e) {
                System.out.println(e);
            }
            return true;
        }
    }
}
