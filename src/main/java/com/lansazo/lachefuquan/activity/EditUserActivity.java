/*
 * Shows the signed-in user's profile as kept in BaseSetting, lets the user edit it, and sends the
 * edited values with ChangeInfoAsynctask. onCreate builds the views in initView, fills them from
 * stored settings in initdata, then asks for an upload token with getQiNIU. Every async task gets
 * the same Handler, whose callback is handleMessage; it dispatches on msg.what to store tokens,
 * open AreaActivity, log in again or go back to UserActivity. A new head image goes through the
 * action sheet, then camera or gallery, then the crop activity, then onActivityResult, which shows
 * the image and uploads it as JPEG.
 */
package com.lansazo.lachefuquan.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.base.BaseActivity;
import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.base.Tools;
import com.lansazo.lachefuquan.task.ChangeInfoAsynctask;
import com.lansazo.lachefuquan.task.GetAreaAsynctask;
import com.lansazo.lachefuquan.task.GetQiniuTokenAsynctask;
import com.lansazo.lachefuquan.task.LoginAsyncTask;
import com.lansazo.lachefuquan.util.ImageUrlToBitmap;
import com.lansazo.lachefuquan.util.ImageUrlToBitmap.OnLoadImageListener;
import com.lansazo.lachefuquan.util.QiniuUploadManagement;
import com.lansazo.lachefuquan.view.ActionSheetDialog;
import com.lansazo.lachefuquan.view.ActionSheetDialog.OnSheetItemClickListener;
import com.lansazo.lachefuquan.view.ActionSheetDialog.SheetItemColor;
import com.lansazo.lachefuquan.view.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编辑个人信息
 * 
 */
public class EditUserActivity extends BaseActivity implements Handler.Callback,
		OnClickListener {

	/**
	 * Holds the activity itself; it is the context for BaseSetting, the dialogs and every async
	 * task.
	 */
	private Context mContext;
	private Button btnback;
	private Button btnEdit;
	private CircleImageView headImage;
	private Button btnRegister;
	// 用来保存头像的label
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	private TextView data, usertext, statustext;

	/**
	 * Built with this activity as its Callback, so messages posted to it reach handleMessage on
	 * the thread that ran onCreate.
	 */
	private Handler handler;
	private int USERID;
	private String TOKEN, username, pwd;
	private EditText nameinfo, telinfo, addressinfo, emailinfo;
	/**
	 * Index 0 to 3 into the labels 未知, 男, 女, 其他; the sex dialog writes it back under the same key.
	 */
	private int Sex;
	/**
	 * Loaded in initdata, then overwritten from the edit fields when btnEdit is pressed, just
	 * before doEdit sends them.
	 */
	private String PhoneNumber, Birthday, FullName, FixedTelephone, AreaName,
			Address, Email, HeadImage;
	private String headimageurl;
	private int MaxIntegral;
	private TextView areainfo, sexinfo;
	// 日期控件相关的
	private static final int DATE_DIALOG = 0;
	// 拍照和裁剪的
	public static final int NONE = 0;
	/**
	 * Request codes for startActivityForResult; NONE is compared with resultCode instead, because
	 * it equals RESULT_CANCELED (0).
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	private int pictype = 0;

	private Calendar ca = null;
	private String[] items = { "相册", "相机" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edituser_activity);
		mContext = this;
		// 创建消息处理器对象
		handler = new Handler(this);
		// 初始化控件
		initView();
		// 初始化数据
		initdata();
		// Fetched at startup so that QiniuToken is stored before a cropped photo is uploaded; case
		// 3000 in handleMessage is where a Note value is saved under that key.
		getQiNIU();

	}

	private void getQiNIU() {
		// Its only parameter is the stored login token.
		GetQiniuTokenAsynctask la = new GetQiniuTokenAsynctask(mContext,
				handler, "EM5002");
		la.execute(new String[] { BaseSetting.getInstance(mContext).getValue(
				"token") });

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back starts UserActivity and finishes this screen. The method returns false for every
		// key, Back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent Intent1 = new Intent(this, UserActivity.class);
			startActivity(Intent1);
			finish();
		}
		return false;
	}

	/** 初始化控件 **/
	private void initView() {
		nameinfo = (EditText) findViewById(R.id.nameinfo);

		data = (TextView) findViewById(R.id.data);

		data.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This is the framework's managed showDialog(int), which builds the dialog through
				// onCreateDialog on first use. The private showDialog() below is a different
				// method.
				showDialog(DATE_DIALOG);

			}
		});

		usertext = (TextView) findViewById(R.id.textView);
		statustext = (TextView) findViewById(R.id.textView3);

		sexinfo = (TextView) findViewById(R.id.sexinfo);

		areainfo = (TextView) findViewById(R.id.areainfo);
		addressinfo = (EditText) findViewById(R.id.addressinfo);
		areainfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The typed values are saved under the keys initdata reads, so they are restored
				// when this screen is created again after the area picker. The area request gets
				// the token and 0 as its second argument, and case 1100 opens AreaActivity with
				// the result.
				String FullName = nameinfo.getText().toString();
				String FixedTelephone = telinfo.getText().toString();
				String Birthday = data.getText().toString();
				String Email = emailinfo.getText().toString();
				String Address = addressinfo.getText().toString();
				BaseSetting.getInstance(mContext).setStringKeyValue("FullName",
						FullName);
				BaseSetting.getInstance(mContext).setStringKeyValue(
						"FixedTelephone", FixedTelephone);
				BaseSetting.getInstance(mContext).setStringKeyValue("Birthday",
						Birthday);
				BaseSetting.getInstance(mContext).setStringKeyValue("Email",
						Email);
				BaseSetting.getInstance(mContext).setStringKeyValue("Address",
						Address);
				GetAreaAsynctask ga = new GetAreaAsynctask(mContext, handler,
						"EM5101");
				ga.execute(new String[] {
						BaseSetting.getInstance(mContext).getValue("token"),
						String.valueOf(0) });
			}
		});
		telinfo = (EditText) findViewById(R.id.telinfo);
		emailinfo = (EditText) findViewById(R.id.emailinfo);
		btnback = (Button) findViewById(R.id.back);
		btnback.setOnClickListener(this);
		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(this);

		headImage = (CircleImageView) findViewById(R.id.headImage);
		// If the stored value is not a valid URL, the exception is only printed and the layout's
		// default image stays.
		headimageurl = BaseSetting.getInstance(mContext).getValue("HeadImage");
		ImageUrlToBitmap imageU = new ImageUrlToBitmap();
		try {
			imageU.onLoadImage(new URL(headimageurl),
					new OnLoadImageListener() {

						@Override
						public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
							// A failed load delivers null and leaves the current image unchanged.
							if (bitmap != null) {
								headImage.setImageBitmap(bitmap);
							}

						}
					});
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		headImage.setOnClickListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			// Managed dialogs are cached, so this runs once per activity instance and the picker
			// starts at the current date, not at the stored birthday.
			ca = Calendar.getInstance();
			dialog = new DatePickerDialog(mContext,
					new OnDateSetListener() {
						public void onDateSet(DatePicker dp, int year,
								int monthOfYear, int dayOfMonth) {
							// monthOfYear is zero-based, as Calendar expects. MM prints it one
							// higher, so index 4 shows as 05.
							ca.set(year, monthOfYear, dayOfMonth);
							// With Android's DateFormat, three or more y letters print the full
							// year, so the text has the yyyy-MM-dd shape that initdata trims to.
							data.setText(DateFormat
									.format("yyy-MM-dd", ca));

						}
					}, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH),
					ca.get(Calendar.DAY_OF_MONTH));
			break;
		}
		return dialog;
	}

	/** 初始化数据 **/
	private void initdata() {
		AreaName = BaseSetting.getInstance(mContext).getValue("AreaName");
		areainfo.setText(AreaName);
		FixedTelephone = BaseSetting.getInstance(mContext).getValue(
				"FixedTelephone");
		// Stored values can be the literal text "null"; those fields are left empty. AreaName and
		// Birthday are not checked this way.
		if (!FixedTelephone.equals("null")) {
			telinfo.setText(FixedTelephone);
		}
		Email = BaseSetting.getInstance(mContext).getValue("Email");
		if (!Email.equals("null")) {
			emailinfo.setText(Email);
		}
		Address = BaseSetting.getInstance(mContext).getValue("Address");
		if (!Address.equals("null")) {
			addressinfo.setText(Address);
		}
		FullName = BaseSetting.getInstance(mContext).getValue("FullName");
		if (!FullName.equals("null")) {
			nameinfo.setText(FullName);
		}
		Birthday = BaseSetting.getInstance(mContext).getValue("Birthday");
		// Keeps only the first 10 characters, so a 19-character date-time value is cut to its
		// 10-character date. Shorter values pass unchanged.
		String sub = Birthday.length() > 10 ? Birthday.substring(0, 10) : Birthday;
		data.setText(sub);
		Sex = BaseSetting.getInstance(mContext).getIntValue("Sex");

		// Values outside 0 to 3 leave the layout's own text in place.
		if (Sex == 0) {
			sexinfo.setText("未知");
		}
		if (Sex == 1) {
			sexinfo.setText("男");
		}
		if (Sex == 2) {
			sexinfo.setText("女");
		}
		if (Sex == 3) {
			sexinfo.setText("其他");
		}
		sexinfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("请选择性别");
				final String[] sex = { "未知", "男", "女", "其他" };
				// Preselects the stored index; the chosen index is saved to Sex at once, and
				// doEdit reads it from there.
				builder.setSingleChoiceItems(sex, BaseSetting.getInstance(mContext).getIntValue("Sex"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								sexinfo.setText(sex[which]);
								BaseSetting.getInstance(mContext)
										.setIntKeyValue("Sex", which);
								dialog.cancel();
							}
						});
				builder.show();
			}

		});
		// Points and phone number are only displayed; doEdit does not send them.
		MaxIntegral = BaseSetting.getInstance(mContext).getIntValue("Integral");
		String pl = BaseSetting.getInstance(mContext).getValue("PhoneNumber");
		usertext.setText(pl);
		statustext.setText("积分：" + MaxIntegral);
	}

	/**
	 * 显示选择对话框
	 */
	private void showDialog() {
		// A non-cancelable sheet with two items, camera or gallery; both lead to startPhotoZoom
		// through onActivityResult.
		new ActionSheetDialog(this).builder().setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("相机拍照", SheetItemColor.Blue, new OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intentFromCapture = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // 判断存储卡是否可以用，可用进行存储
                        if (Tools.hasSdcard()) {
                            // With an SD card, the camera writes the full image to this fixed
                            // file, which the PHOTOHRAPH branch then crops. Without one, no output
                            // file is requested.
                            intentFromCapture.putExtra(
                                    MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(Environment
                                            .getExternalStorageDirectory(),
                                            IMAGE_FILE_NAME)));
                        }
                        startActivityForResult(intentFromCapture,
                                PHOTOHRAPH);
                    }
                })
				.addSheetItem("相册选择", SheetItemColor.Blue, new OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intentFromGallery = new Intent();
                        // 这样写好像是调用android系统自带的图库
                        intentFromGallery.setType("image/*");
                        intentFromGallery
                                .setAction(Intent.ACTION_GET_CONTENT);
                        // The gallery returns the chosen image's URI in the result intent; the
                        // PHOTOZOOM branch reads it.
                        startActivityForResult(intentFromGallery,
                                PHOTOZOOM);
                    }
                }).show();
	}

	// onActivityResult方法是在startActivityForResult执行
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 点击取消按钮
		if (resultCode == NONE) {
			// A cancel at any step (camera, gallery or crop) ends the chain here.
			return;
		}
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// 设置文件保存路径
			File picture = new File(Environment.getExternalStorageDirectory(),
					IMAGE_FILE_NAME);
			System.out.println("------------------------" + picture.getPath());
			// Handled before the null check on data because the image is read from the fixed file,
			// and a capture with EXTRA_OUTPUT may return no intent.
			startPhotoZoom(Uri.fromFile(picture));
		}

		// The gallery and crop results both need the returned intent.
		if (data == null) {
			return;
		}
		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The bitmap comes back in the extras because startPhotoZoom sets return-data.
				Bitmap photo = extras.getParcelable("data");

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// JPEG at quality 75. These bytes are uploaded with the QiniuToken saved by case
				// 3000.
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				headImage.setImageBitmap(photo);
				QiniuUploadManagement qm = new QiniuUploadManagement();
				String key = "";
				String token = BaseSetting.getInstance(mContext).getValue(
						"QiniuToken");
				byte[] imageData = stream.toByteArray();
				qm.uploadImage(imageData, key, 1, token);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a square, 64 by 64 image returned in the intent extras. Keeping
		// it small keeps the bitmap light enough to pass back in the intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是裁剪图片宽高
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	public void onClick(View v) {
		// Handles back, save and head image taps; date, area and sex have their own listeners.
		switch (v.getId()) {
		case R.id.back:
			Intent Intent1 = new Intent(this, UserActivity.class);
			startActivity(Intent1);
			finish();
			break;
		case R.id.btnEdit:
			// Reads the current text into the fields that doEdit sends.
			FullName = nameinfo.getText().toString();
			FixedTelephone = telinfo.getText().toString();
			Birthday = data.getText().toString();
			Email = emailinfo.getText().toString();
			Address = addressinfo.getText().toString();

			// The email is only checked when not empty. An invalid one shows a toast, and break
			// skips doEdit.
			if (Email != null && Email != "" && Email.length() > 0) {
				if (!isEmail(Email)) {
					Toast.makeText(mContext, "请输入正确的邮箱地址", Toast.LENGTH_LONG)
							.show();
					break;
				}
			}
			doEdit();
			break;
		case R.id.headImage:
			showDialog();
			break;
		}
	}

	/**
	 * 方法实现修改资料功能
	 */
	private void doEdit() {
		// Sends a positional array: token, FullName, FixedTelephone, Sex, Birthday, AreaID,
		// HeadImage, Email, Address. Sex, AreaID and HeadImage come from BaseSetting, not from the
		// fields.
		ChangeInfoAsynctask ca = new ChangeInfoAsynctask(mContext, handler,
				"EM3005");
		ca.execute(new String[] {
				BaseSetting.getInstance(mContext).getValue("token"), FullName,
				FixedTelephone,
				String.valueOf(BaseSetting.getInstance(mContext).getIntValue(
						"Sex")), Birthday,
				BaseSetting.getInstance(mContext).getValue("AreaID"),
				BaseSetting.getInstance(mContext).getValue("HeadImage"), Email,
				Address });

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Shows the returned Note, then logs in again with the stored username and password.
		case 1001:
			Bundle bd = msg.getData();
			// 提示获取的信息
			Toast.makeText(this, bd.getString("Note"), Toast.LENGTH_LONG)
					.show();
			// 获取保存的用户名和密码
			String username = BaseSetting.getInstance(mContext).getValue(
					"username");
			String pwa = BaseSetting.getInstance(mContext).getValue("password");
			// 进行登录
			LoginAsyncTask la = new LoginAsyncTask(mContext, handler, "EM3002");
			la.execute(new String[] { username, pwa });
			break;
		// Forwards the Values string to AreaActivity. This screen is not finished, so it stays on
		// the back stack.
		case 1100:
			// 从Bundle中获取消息
			Bundle bdbdb = msg.getData();
			String Values = bdbdb.getString("Values");

			Bundle bundle2 = new Bundle();
			bundle2.putString("Values", Values);
			Intent mIntent = new Intent(mContext, AreaActivity.class);

			mIntent.putExtras(bundle2);
			startActivity(mIntent);

			break;
		// Replaces the stored login token with the returned Note.
		case 10000:
			Bundle bdb = msg.getData();
			// 从Bundle中获取消息
			String TOKEN = bdb.getString("Note");
			BaseSetting.getInstance(mContext).setStringKeyValue("token", TOKEN);
			break;

		// Save succeeded: toast, return to UserActivity and close this screen.
		case 1400:
			msg.getData();

			Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();

			Intent Intent = new Intent(mContext, UserActivity.class);
			startActivity(Intent);
			finish();
			break;

		// Stores the upload token that onActivityResult reads for the image upload.
		case 3000:
			Bundle d = msg.getData();
			// 从Bundle中获取消息
			String note = d.getString("Note");
			BaseSetting.getInstance(mContext).setStringKeyValue("QiniuToken",
					note);
			break;

		default:
			break;
		}
		// Returns false for every code.
		return false;
	}

	/**
	 * 判断邮件是否合法
	 */
	public boolean isEmail(String email) {
		// The local part allows letters, digits, underscore, hyphen and dot. The domain is either
		// a bracketed run of three numeric groups or one or more dot-ended labels, followed by 2
		// to 4 letters or 1 to 3 digits, with an optional closing bracket. A domain with no dot
		// fails because at least one dot-ended label is required.
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

}
