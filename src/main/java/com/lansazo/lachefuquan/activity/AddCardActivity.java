/*
 * Form for submitting a plate number, ID card number and area, with data kept in BaseSetting
 * between screens. Creating the screen starts an EM5100 query whose result (message 1100) is
 * cached under "addlist" for AddAreaActivity. Tapping the area field saves the typed text and
 * opens that picker, which relaunches this screen so initView can restore the fields. Submitting
 * runs an EM3100 task, and all task results come back through handleMessage, including re-login
 * when the token is rejected.
 */
package com.lansazo.lachefuquan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.adapter.AreaAdapter;
import com.lansazo.lachefuquan.base.BaseActivity;
import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.base.CarInfo;
import com.lansazo.lachefuquan.task.AddCardAsynctask;
import com.lansazo.lachefuquan.task.LoginAsyncTask;
import com.lansazo.lachefuquan.task.QueryAsynctask;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddCardActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
	private Context mContext;
	private Handler handler;
	private Intent mIntent;
	private TextView addad;
	private RelativeLayout background;
	private Button add;
	private Button back;
	private EditText card;
	private EditText pcard;
	private String cardd;
	private String pcardd;
	private Integer AreaID;
	private String Platenumber;
	private String AreaName;
	private String headimageurl;
	ListView list;
	AreaAdapter adapter;
	JSONObject jsonObject;
	private CarInfo ci;
	private JSONArray ja;
	private List<CarInfo> listItems;
	View view;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addcard);
		mContext = this;
		// The Handler sends task results to handleMessage on the thread that built it.
		handler = new Handler(this);
		initView();
		// The picker reads "addlist" from settings. If it opens before message 1100 arrives, it
		// shows whatever was cached earlier, or nothing.
		getlist();
	}

	private void getlist() {
		QueryAsynctask qa = new QueryAsynctask(mContext, handler, "EM5100");
		qa.execute(BaseSetting.getInstance(mContext).getValue("token"));
	}

	private void initView() {
		background = (RelativeLayout) findViewById(R.id.background);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		add = (Button) findViewById(R.id.updata);
		add.setOnClickListener(this);
		card = (EditText) findViewById(R.id.card);
		pcard = (EditText) findViewById(R.id.pcard);
		addad = (TextView) findViewById(R.id.card_area);
		addad.setOnClickListener(this);
		cardd = BaseSetting.getInstance(mContext).getValue("card1");
		// The literal "null" counts as no saved value, so the field is left empty.
		if (!cardd.equals("null")) {
			card.setText(cardd);
		}
		pcardd = BaseSetting.getInstance(mContext).getValue("pcard1");
		if (!pcardd.equals("null")) {
			pcard.setText(pcardd);
		}
		AreaName = BaseSetting.getInstance(mContext).getValue("AreaNameName");
		if (!AreaName.equals("null")) {
			addad.setText(AreaName);
		} else {
			addad.setText("");
		}
		headimageurl = BaseSetting.getInstance(mContext).getValue("image");
		// The "image" setting holds Base64 image data that is decoded and used as the screen
		// background.
		if (!headimageurl.equals("") && !headimageurl.equals("null")) {
			Bitmap bitmap = convertStringToIcon(headimageurl);
			Drawable drawable = new BitmapDrawable(bitmap);
			background.setBackground(drawable);
		}
	}

	// 此方法就是让等于字符换按照Base64进行解密了，便成了二级制，接下来的制作成Bitmap格式就是将二进制利用
	// BitmapFactory.decodeByteArray这个函数进行解码就ok
	public static Bitmap convertStringToIcon(String st) {
		// Base64.decode throws on malformed input and the catch returns null. decodeByteArray can
		// also return null when the bytes are not an image.
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(st, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/*
	 * 利用高斯模糊算法实现背景的虚化
	 */
	public Bitmap blurBitmap(Bitmap bitmap) {

		// Let's create an empty bitmap with the same size of the bitmap we want
		// to blur
		Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		// Instantiate a new Renderscript
		RenderScript rs = RenderScript.create(this);

		// Create an Intrinsic Blur Script using the Renderscript
		ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

		// Create the Allocations (in/out) with the Renderscript and the in/out
		// bitmaps
		Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
		// The output allocation is backed by outBitmap, which has the same width and height as the
		// input.
		Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

		// Set the radius of the blur
		blurScript.setRadius(25.0f);

		// Perform the Renderscript
		blurScript.setInput(allIn);
		// The blur runs into allOut. Its pixels reach outBitmap only through the copyTo that
		// follows.
		blurScript.forEach(allOut);

		// Copy the final bitmap created by the out Allocation to the outBitmap
		allOut.copyTo(outBitmap);

		// recycle the original bitmap
		bitmap.recycle();

		// After finishing everything, we destroy the Renderscript.
		rs.destroy();

		// The input bitmap has already been recycled, so callers must use only the returned
		// bitmap.
		return outBitmap;

	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		// 更新
		case R.id.updata:
			// Fields are checked in order plate, ID card, area. The first empty one shows a toast
			// and nothing is sent.
			if (card.getText().toString().equals("")) {
				Toast.makeText(mContext, "车牌号不能为空", Toast.LENGTH_LONG).show();
			} else if (pcard.getText().toString().equals("")) {
				Toast.makeText(mContext, "身份证不能为空", Toast.LENGTH_LONG).show();
			} else if (addad.getText().toString().equals("")) {
				Toast.makeText(mContext, "地区不能为空", Toast.LENGTH_LONG).show();
			} else {
				AddCardAsynctask ga = new AddCardAsynctask(mContext, handler, "EM3100");
				// Arguments go in the order token, user ID, plate, ID card, area ID. The area ID
				// is the one AddAreaActivity saved under "AreaIDID".
				ga.execute(BaseSetting.getInstance(mContext).getValue("token"), String.valueOf(BaseSetting.getInstance(mContext).getIntValue("UsID")),
						card.getText().toString(), pcard.getText().toString(), String.valueOf(BaseSetting.getInstance(mContext).getIntValue("AreaIDID")));
			}
			break;
		// 返回
		case R.id.back:
			finish();
			break;
		case R.id.card_area:
			// The typed text is saved so initView can refill the fields when the picker opens this
			// screen again.
			String card1 = card.getText().toString();
			String pcard1 = pcard.getText().toString();
			BaseSetting.getInstance(mContext).setStringKeyValue("card1", card1);
			BaseSetting.getInstance(mContext).setStringKeyValue("pcard1", pcard1);
			mIntent = new Intent(mContext, AddAreaActivity.class);
			startActivity(mIntent);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Codes: 1000 submit succeeded, 10000 carries a new token in "Note", 1001 triggers
		// re-login with the saved credentials, 1100 carries the area list JSON.
		switch (msg.what) {
		// 修改成功
		case 1000:
			Platenumber = msg.getData().getString("Platenumber");
			saveuserinfo();
			Toast.makeText(this, "", Toast.LENGTH_LONG).show();
			mIntent = new Intent(mContext, MainActivity.class);
			startActivity(mIntent);
			finish();
			break;

		case 10000:
			String TOKEN = msg.getData().getString("Note");

			BaseSetting.getInstance(mContext).setStringKeyValue("token", TOKEN);
			break;
		// 使用保存的账号重新登录以获取新的token
		case 1001:
			Toast.makeText(this, msg.getData().getString("Note"), Toast.LENGTH_LONG).show();
			String username = BaseSetting.getInstance(mContext).getValue("username");
			String pwa = BaseSetting.getInstance(mContext).getValue("password");
			LoginAsyncTask la = new LoginAsyncTask(mContext, handler, "EM3002");
			// The login task reports through the same handler, so its result is handled here too.
			la.execute(username, pwa);
			break;
		case 1100:
			String addlist = msg.getData().getString("Values");
			// This cached JSON is what both area pickers parse.
			BaseSetting.getInstance(mContext).setStringKeyValue("addlist", addlist);
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}

	private void saveuserinfo() {
		// Keeps the plate number returned by a successful submit.
		BaseSetting.getInstance(mContext).setStringKeyValue("Platenumber", Platenumber);

	}

}
