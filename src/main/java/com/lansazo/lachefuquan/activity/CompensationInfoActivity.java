package com.lansazo.lachefuquan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.base.Tools;
import com.lansazo.lachefuquan.task.GetQiniuTokenAsynctask;
import com.lansazo.lachefuquan.task.LP0003;
import com.lansazo.lachefuquan.task.LoginAsyncTask;
import com.lansazo.lachefuquan.util.QiniuUploadManagement;
import com.lansazo.lachefuquan.view.ActionSheetDialog;
import com.lansazo.lachefuquan.view.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;

@SuppressLint("NewApi")
public class CompensationInfoActivity extends Activity implements Handler.Callback,OnClickListener
	{

	private Context mContext;
	private String AreaName;
	private String CityName;
	private String RegionName;

	private ViewPager mViewPager;

	private static final int TAB_INDEX_COUNT = 2;
	private static final int TAB_INDEX_ONE = 0;
	private static final int TAB_INDEX_TWO = 1;

	private EditText data = null;

	LayoutInflater inflater;
	View mView;



	private static final String IMAGE_UNSPECIFIED = "image/*";
	private Handler handler;
	private static final int DATE_DIALOG = 0;
	private Button edit;
	private TextView nameinfo = null;
	
	private Button btnupdata;
	
	String detailAddress;
	String image1Path;
	String image2Path;
	String bankName;
	String bankAccount;
	String payeeName;
	String cardholderName;
	String idCardNumber;
	private EditText kaihuhang;
	private EditText shoukuanren;
	String regionName;
	private TextView pcardinfo;
	private EditText yinhangkahao;
	private TextView sexinfo;
	private TextView areadata;
	private Button btnback;
	private Calendar ca = null;
	private CircleImageView headImage;
    private String Birthday;
    private int Sex;
    private String Email;
    private String Address;
    private String FixedTelephone;
    private String FullName;
    private String Values;
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	private ImageView btn1;
	private ImageView btn2;
	private String imagePath;
	private String imagename;
	private int pictype = 0;
	private String[] items = {"选择本地图片", "拍照"};
	private static final String FIXEDPHONE = "^(010|02\\d|0[3-9]\\d{2})?\\d{6,8}$";
	private static final int lockflag = 0;
	private int iflag;
	@Override
	protected void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cominfo);
		mContext = this;
		handler = new Handler(this);
		
		initview();
		getQiNIU();
		}

	private void initview()
		{
		pcardinfo=(TextView) findViewById(R.id.pcardinfo);
		pcardinfo.setText(BaseSetting.getInstance(mContext).getValue("s8"));
		nameinfo = (TextView) findViewById(R.id.nameinfo);
		nameinfo.setText(BaseSetting.getInstance(mContext).getValue("s7"));
		data = (EditText) findViewById(R.id.data);
		data.setText(BaseSetting.getInstance(mContext).getValue("s10"));
		
		areadata = (TextView) findViewById(R.id.areadata);
		areadata.setOnClickListener(this);
		yinhangkahao = (EditText) findViewById(R.id.yinhangkahao);
		kaihuhang = (EditText) findViewById(R.id.kaihuhang);
		shoukuanren = (EditText) findViewById(R.id.shoukuanren);
		areadata.setText(BaseSetting.getInstance(mContext).getValue("s9"));
		yinhangkahao.setText(BaseSetting.getInstance(mContext).getValue("s5"));
		kaihuhang.setText(BaseSetting.getInstance(mContext).getValue("s4"));
		shoukuanren.setText(BaseSetting.getInstance(mContext).getValue("s6"));
		btnupdata= (Button) findViewById(R.id.btnupdata);
		btnupdata.setOnClickListener(this);
		btnback= (Button) findViewById(R.id.back);
		btnback.setOnClickListener(this);
		btn1 = (ImageView) findViewById(R.id.btn1);
		btn1.setOnClickListener(this);
		btn2 = (ImageView) findViewById(R.id.btn2);
		btn2.setOnClickListener(this);
		}
	private void getQiNIU()
		{
		GetQiniuTokenAsynctask la = new GetQiniuTokenAsynctask(mContext,
				handler, "EM5002");
		la.execute(BaseSetting.getInstance(mContext).getValue("token"));

		}

	private void showDialog()
	 {
		 ActionSheetDialog asd = new ActionSheetDialog(
		     CompensationInfoActivity.this)
		    .builder()
		    .setCancelable(false)
		    .setCanceledOnTouchOutside(false)
		    .addSheetItem("相机拍照", ActionSheetDialog.SheetItemColor.Blue,
		      new ActionSheetDialog.OnSheetItemClickListener()
		       {
		        @Override
		        public void onClick(int which)
		          {
			        Intent intentFromCapture = new Intent(
			          android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
	              if (Tools.hasSdcard())
	                {
	                 intentFromCapture.putExtra("output",Uri.fromFile(new File(Environment.getExternalStorageDirectory(),IMAGE_FILE_NAME)));
	                }
	              startActivityForResult(intentFromCapture, PHOTOHRAPH);
		        }
		       }) .addSheetItem(
		     "相册选择", ActionSheetDialog.SheetItemColor.Blue,
		     new ActionSheetDialog.OnSheetItemClickListener()
		      {
		       @Override
		       public void onClick(int which)
		        {
			      Intent intentFromGallery = new Intent();
			      intentFromGallery.setType(IMAGE_UNSPECIFIED); // 开启Pictures画面Type设定为image
		        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		        startActivityForResult(intentFromGallery, PHOTOZOOM);
		       }
		      });
		   asd.show();
	 }
	public void startPhotoZoom(Uri uri)
	{
	 Intent intent = new Intent("com.android.camera.action.CROP");
	 intent.setDataAndType(uri, "image/*");
	 intent.putExtra("crop", "true");
	 intent.putExtra("aspectX", 1);
	 intent.putExtra("aspectY", 1);
	 intent.putExtra("outputX", 64);
	 intent.putExtra("outputY", 64);
	 intent.putExtra("return-data", true);
	 startActivityForResult(intent, PHOTORESOULT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	 if (resultCode == NONE)
	   return;
	 
	  // 拍照
	  if (requestCode == PHOTOHRAPH)
	  {
	   // 设置文件保存路径这里放在跟目录下
	   File picture = new File(Environment.getExternalStorageDirectory()
	     + "/" + IMAGE_FILE_NAME);
	   System.out.println("------------------------"+picture.getPath());
	   startPhotoZoom(Uri.fromFile(picture));
	  }
	 
	 if (data == null)
	   return;
	 
	 
	  // 读取相册缩放图片
	  if (requestCode == PHOTOZOOM)
	  {
	   startPhotoZoom(data.getData());
	  }
	  // 处理结果
	  if (requestCode == PHOTORESOULT)
	  {
	   Bundle extras = data.getExtras();
	   if (extras != null)
	   {
	    Bitmap photo = extras.getParcelable("data");
	    ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    photo.compress(Bitmap.CompressFormat.JPEG, 50, stream);// (0-100)压缩文件
	    String key="";
	    if(pictype==2)
	    {
	    	btn1.setImageBitmap(photo);	 
	    	
	    }
	    else if(pictype==3)
	    {
	    	btn2.setImageBitmap(photo);	    	   		    	
	    }
	    
	    QiniuUploadManagement qm = new QiniuUploadManagement();
	    String token = BaseSetting.getInstance(mContext).getValue("QiniuToken");

	    byte[] data1 = stream.toByteArray();
	  
	    qm.uploadImage(data1, key, pictype, token);
	   }
	  }
	  super.onActivityResult(requestCode, resultCode, data);
	}

	
	
	
	@Override
	public void onClick(View v)
		{
		switch (v.getId())
			{
			case R.id.back:
				finish();
				break;
			case R.id.areadata:

					 cardholderName = pcardinfo.getText().toString();
					 idCardNumber = nameinfo.getText().toString();
					 detailAddress = data.getText().toString();
					 regionName = areadata.getText().toString();
					 bankAccount = yinhangkahao.getText().toString();
					 bankName = kaihuhang.getText().toString();
					 payeeName = shoukuanren.getText().toString();

					BaseSetting.getInstance(mContext).setStringKeyValue("s4", bankName);
					BaseSetting.getInstance(mContext).setStringKeyValue("s5", bankAccount);
					BaseSetting.getInstance(mContext).setStringKeyValue("s6", payeeName);
					BaseSetting.getInstance(mContext).setStringKeyValue("s7", idCardNumber);
					BaseSetting.getInstance(mContext).setStringKeyValue("s8", cardholderName);
					BaseSetting.getInstance(mContext).setStringKeyValue("s9", regionName);
					BaseSetting.getInstance(mContext).setStringKeyValue("s10",detailAddress);
					Intent mIntent = new Intent(mContext,
							AddAreaActivity2.class);
					startActivity(mIntent);
				finish();
				break;
			case R.id.btnupdata:
				 cardholderName = pcardinfo.getText().toString();
				 idCardNumber = nameinfo.getText().toString();
				 detailAddress = data.getText().toString();
				 regionName = areadata.getText().toString();
				 bankAccount = yinhangkahao.getText().toString();
				 bankName = kaihuhang.getText().toString();
				 payeeName = shoukuanren.getText().toString();
				 image1Path = BaseSetting.getInstance(mContext).getValue("Image1");
				 image2Path = BaseSetting.getInstance(mContext).getValue("Image2");
				if(image1Path.equals("")||image2Path.equals("")||bankName.equals("")||bankAccount.equals("")||payeeName.equals("")||cardholderName.equals("")||idCardNumber.equals("")||regionName.equals("")||detailAddress.equals("")){

				}
				else
				{
					LP0003 ca = new LP0003(mContext,
							handler, "LP0003");
					ca.execute(
							
							BaseSetting.getInstance(mContext).getValue("token"),image1Path,image2Path,bankName,bankAccount,payeeName,cardholderName,idCardNumber,regionName,detailAddress);

				}
				break;
			case R.id.btn1:
				pictype = 2;
				showDialog();
			
			break;
			
			case R.id.btn2:
				pictype = 3;
				showDialog();
			
			break;
			}
		}
	


	

	@Override
	public boolean handleMessage(Message msg)
		{
		switch (msg.what)
			{
			case 1001:
				Toast.makeText(this, msg.getData().getString("Note"),
						Toast.LENGTH_LONG).show();
				String username = BaseSetting.getInstance(mContext).getValue(
						"username");
				String pwa = BaseSetting.getInstance(mContext).getValue(
						"password");
				LoginAsyncTask la = new LoginAsyncTask(mContext, handler, "EM3002");
				la.execute(username, pwa);
				break;
			case 3000:
				String note = msg.getData().getString("Note");
				BaseSetting.getInstance(mContext).setStringKeyValue("QiniuToken", note);
				
				break;
			case 10000:
				Bundle b = msg.getData();
				String TOKEN = b.getString("Note");
				BaseSetting.getInstance(mContext).setStringKeyValue("token", TOKEN);
				break;
			case 1400:
				b = msg.getData();
				BaseSetting.getInstance(mContext).setStringKeyValue("s4", "");
				BaseSetting.getInstance(mContext).setStringKeyValue("s5", "");
				BaseSetting.getInstance(mContext).setStringKeyValue("s6", "");
				BaseSetting.getInstance(mContext).setStringKeyValue("s8", "");
				BaseSetting.getInstance(mContext).setStringKeyValue("s7", "");
				BaseSetting.getInstance(mContext).setStringKeyValue("s9", "");
				BaseSetting.getInstance(mContext).setStringKeyValue("s10","");
				Toast.makeText(mContext, "提交成功", Toast.LENGTH_LONG).show();
				finish();
				break;
			default:
				break;
			}

		return false;
		}
	}
