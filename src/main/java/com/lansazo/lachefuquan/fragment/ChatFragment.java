/*
 * Shows the user's profile header and a swipeable pager of parking cards. On creation and on every
 * resume it starts GetmycardAsyntask with the stored token and user ID. The result comes back
 * through handleMessage on this fragment's Handler, which saves the card-list JSON and calls
 * showList. showList rebuilds the ViewPager with one CardFragment per car plus a trailing
 * AddFragment, and initDots adds one indicator dot per page. initView fills the phone number and
 * points from BaseSetting and, once the head image loads, blurs it into the header and page
 * backgrounds; BaseSetting is also where the pager writes the selected index under "num".
 */
package com.lansazo.lachefuquan.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.activity.UserActivity;
import com.lansazo.lachefuquan.adapter.MyFragmentPagerAdapter;
import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.base.CarInfo;
import com.lansazo.lachefuquan.task.GetmycardAsyntask;
import com.lansazo.lachefuquan.task.LoginAsyncTask;
import com.lansazo.lachefuquan.util.ImageDownloader;
import com.lansazo.lachefuquan.util.ImageUrlToBitmap;
import com.lansazo.lachefuquan.view.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback, so async task results are delivered to handleMessage on the
 * thread that created the handler, and as its own click listener for the head image.
 */
public class ChatFragment extends Fragment implements Handler.Callback, View.OnClickListener {
    //控件设置
    private RelativeLayout top;
    private RelativeLayout background;
    private TextView statustext;
    private TextView usertext;
    private CircleImageView headImage;
    private Context mContext;
    private ImageButton btnsetinfo;
    // 照片URL地址
    private String headimageurl;
    private String advertisementurl = "http://cdn.example/ads.png";
    View view;
    private LocationClient locationClient = null;
    /**
     * Only the field declaration gives this a value; no method here reads or changes it.
     */
    private int lock11 = 1;
    //停车卡部分
    private ImageButton add_carcard;
    private Handler handler;
    private Bitmap bp1;
    private Bitmap bp2;
    private int code;
    private static final int lockflag = 0x0000;
    private ListView listView;
    /**
     * Starts at -1 and is not changed by any method here.
     */
    private int cur_pos = -1;
    /**
     * Holds an empty list from construction; the card data actually shown is built into listItems
     * by getListItems.
     */
    private Serializable listcar = new ArrayList<CarInfo>();
    //车牌获取
    private String Platenumber;
    private String Ownername;
    String Ecid;
    private String Cardid;
    private String MAC;
    private String lockStatus;
    private String addstr;
    private String detail;
    private JSONArray ja;
    private CarInfo ci;
    JSONObject jsonObject;
    /**
     * Rebuilt from scratch by each getListItems call; its size decides how many CardFragments and
     * dots showList creates.
     */
    private List<CarInfo> listItems;


    //广告页
    private ImageView advertisementImage;
    /**
     * Guard for initDots: 1 means the dots still need to be built, and initDots sets it to 0 after
     * adding them, so later calls add nothing. initView resets it to 1 whenever the view is
     * created again.
     */
    private int firstin = 1;
    /**
     * Raw JSON array text of the user's cards as delivered in message 1100; the literal "[]" is
     * the only form showList treats as empty.
     */
    private String Cardlist;

    private ImageButton btnRepairCard, btnCardPackage, btnSafetyinformation, btnIntegralmall, btncustomerservice, btnmessage;

    private Button btnDefaultCar;

    // 首页广告
    private ImageView add1, add2, tomorrow;
    ImageButton back;
    LinearLayout addcbutton;

    private Bitmap bitmap;
    /**
     * Declared as 5000 but not read by any method here.
     */
    private static final int UPDATE_TIME = 5000;


    /**
     * One indicator per pager page: index i matches page i, and the last entry is the plus dot for
     * the add page.
     */
    private ImageView[] dotViews;
    private double Latitude; // 定位到的纬度
    private double Longitude; // 定位到的经度

    LinearLayout.LayoutParams mParams;
    ImageDownloader mDownloader;
    private LocationClient mLocationClient;
    LinearLayout layout;
    /**
     * Page list handed to MyFragmentPagerAdapter; the page-change listener indexes into it by
     * position, so it must stay in the same order as the pager.
     */
    List<Fragment> alFragment;
    /**
     * Points at the card page most recently selected; when an AddFragment page is selected it
     * keeps the previous card page.
     */
    CardFragment cardFragment;
    //个人详细信息
    private int MaxIntegral;

    private int lockvalue;

    private int size;
    private ViewPager viewPager;
    String Lockstate;
    String Values;
    String title;
    int kid;


    /**
     * 用于显示是否有应用程序位于前台的标志。
     */
    public static boolean isForeground = false;


    ListView list;


    LinearLayout today;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is stored in a field before initView runs, because initView and the image
        // callback find all child views through it.
        view = inflateAndSetupView(inflater, container, savedInstanceState, R.layout.fragment_chat);

        // The handler must exist before intDate runs, since the task is given it to post its
        // result.
        handler = new Handler(this);
        mContext = getActivity();
        initView();
        // onResume also calls intDate, so the card list is requested again each time the fragment
        // comes back to the foreground.
        intDate();
        return view;
    }

    private View inflateAndSetupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutResourceId) {

        // Passing false keeps the layout out of the container here; the fragment manager attaches
        // the returned view itself.
        View layout = inflater.inflate(layoutResourceId, container, false);

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        intDate();


    }

    private void intDate() {
        // 获取数据
        GetmycardAsyntask ta = new GetmycardAsyntask(mContext, handler, "EM3102");
        // Sends the stored "token" and the integer "UsID" as strings; the reply arrives later as a
        // message handled in handleMessage.
        ta.execute(BaseSetting.getInstance(mContext).getValue("token"), String.valueOf(BaseSetting.getInstance(mContext).getIntValue("UsID")));


    }

    private void initView() {

        firstin = 1;
        // initView must run after view is set in onCreateView, since every lookup below goes
        // through it.
        usertext = (TextView) view.findViewById(R.id.usertext);
        statustext = (TextView) view.findViewById(R.id.statustext);
        // 动态添加底部圆点
        layout = (LinearLayout) view.findViewById(R.id.dot_layout);
        // One shared LayoutParams object is reused for every dot created in initDots, so they all
        // get the same margins.
        mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        //背景颜色
        background = (RelativeLayout) view.findViewById(R.id.background);
        top = (RelativeLayout) view.findViewById(R.id.top);
        headImage = (CircleImageView) view.findViewById(R.id.headImage);
        headImage.setOnClickListener(this);


        headimageurl = BaseSetting.getInstance(mContext).getValue("HeadImage");
        // The stored integer "Integral" is shown as the points line under the phone number.
        MaxIntegral = BaseSetting.getInstance(mContext).getIntValue("Integral");

        String pl = BaseSetting.getInstance(mContext).getValue("PhoneNumber");

        usertext.setText(pl);
        statustext.setText("积分：" + MaxIntegral);
        new ImageUrlToBitmap();
        try {
            // A malformed stored head-image URL only prints a stack trace, leaving the default
            // head image and backgrounds.
            ImageUrlToBitmap.onLoadImage(new URL(headimageurl), new ImageUrlToBitmap.OnLoadImageListener() {
                @Override
                public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
                    // A null bitmap from the loader leaves the head image, header and background
                    // unchanged.
                    if (bitmap != null) {
                        headImage.setImageBitmap(bitmap);
                        Drawable blurDrawable = new BitmapDrawable(
                                blurBitmap(bitmap));
                        // The header background is set before the drawing cache is built below, so
                        // the captured image of the whole view already contains the blurred
                        // header.
                        top.setBackground(blurDrawable);


                        view.buildDrawingCache();
                        // getDrawingCache returns the snapshot made by buildDrawingCache; it is
                        // blurred a second time to become the full-page background.
                        Bitmap image = view.getDrawingCache();

                        Drawable blurDrawable2 = new BitmapDrawable(
                                blurBitmap(image));
                        Bitmap bit = drawableToBitmap(blurDrawable2);
                        String image1 = convertIconToString(bit);
                        // The blurred page image is saved as a Base64 PNG string under "image", so
                        // it can be read back from BaseSetting rather than recaptured.
                        BaseSetting.getInstance(mContext).setStringKeyValue("image", image1);
                        background.setBackground(blurDrawable2);


                    }
                }

            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws a drawable at its intrinsic size onto a new bitmap. Any non-opaque result from
     * getOpacity picks ARGB_8888 to keep transparency; only OPAQUE picks the smaller RGB_565
     * format. A BitmapDrawable wrapping a 200x100 bitmap gives a 200x100 bitmap here.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap
                .createBitmap(
                        w,
                        h,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // setBounds must come before draw, otherwise the drawable has no area to fill on the
        // canvas.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 把bitmap转换成String
     *
     * @param bitmap
     * @return
     */

    public static String convertIconToString(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);// 参数100表示不压缩

        byte[] appicon = baos.toByteArray();// 转为byte数组

        // PNG is lossless, so the string decodes back to the same pixels; Base64.DEFAULT inserts
        // line breaks in long output.
        return Base64.encodeToString(appicon, Base64.DEFAULT);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //用户点击头像
            case R.id.headImage:
                // Opening the user page also finishes the host activity, so Back from UserActivity
                // does not return here.
                Intent mIntent = new Intent(mContext, UserActivity.class);
                startActivity(mIntent);
                getActivity().finish();
                break;


        }

    }

    /**
     * Maps each element of ja to a CarInfo with six string fields. getString throws JSONException
     * if any key is missing, which stops the loop and reaches the catch in showList, so no pages
     * are rebuilt for that list.
     */
    private List<CarInfo> getListItems() throws JSONException {
        listItems = new ArrayList<CarInfo>();
        for (int i = 0; i < ja.length(); i++) {
            jsonObject = (org.json.JSONObject) ja.get(i);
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

    /**
     * Rebuilds the pager and dots from Cardlist. A non-empty list gives one CardFragment per car
     * followed by an AddFragment; "[]" gives only the AddFragment. For three cars the pages are
     * card, card, card, add, and initDots builds four dots.
     */
    private void showList() {
        if (!Cardlist.equals("[]")) {
            try {
                // If the text does not parse, ja keeps whatever array it held before and the code
                // below works from that.
                ja = new JSONArray(Cardlist);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                listItems = getListItems();
                size = listItems.size();
                initDots();

                viewPager = (ViewPager) view.findViewById(R.id.viewPager);
                AddFragment addFragment = new AddFragment();
                alFragment = new ArrayList<Fragment>();
                // "num" is reset to 0 both before and after the page list is built, so it matches
                // the first page that setCurrentItem(0) selects.
                BaseSetting.getInstance(mContext).setIntKeyValue("num", 0);
                if (listItems.size() > 0) {

                    for (int i = 0; i < listItems.size(); i++) {
                        cardFragment = new CardFragment();
                        alFragment.add(cardFragment);
                    }

                    alFragment.add(addFragment);

                } else {
                    alFragment.add(addFragment);
                }

                BaseSetting.getInstance(mContext).setIntKeyValue("num", 0);
                // getChildFragmentManager is used because the pages are nested inside this
                // fragment.
                viewPager.setAdapter((new MyFragmentPagerAdapter(getChildFragmentManager(), alFragment)));
                viewPager.setCurrentItem(0);
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Only card pages replace cardFragment, so on the add page the onResume
                        // calls below act on the last card page selected.
                        if (alFragment.get(position) instanceof CardFragment) cardFragment = (CardFragment) alFragment.get(position);
                        // Each case stores the selected index under "num", refreshes cardFragment
                        // for positions 0 to 4, and enables only the dot at that index; cases 5
                        // and 6 skip the refresh, and positions above 6 match no case.
                        switch (position) {
                            case 0:
                                BaseSetting.getInstance(mContext).setIntKeyValue("num", 0);
                                cardFragment.onResume();
                                // Calling setCurrentItem on the page already selected, without
                                // animation, keeps the pager on that page.
                                viewPager.setCurrentItem(0, false);
                                for (int i = 0; i < dotViews.length; i++) {
                                    if (position == i) {
                                        dotViews[i].setEnabled(true);

                                    } else {
                                        dotViews[i].setEnabled(false);
                                    }
                                }
                                break;
                            case 1:
                                BaseSetting.getInstance(mContext).setIntKeyValue("num", 1);
                                cardFragment.onResume();
                                viewPager.setCurrentItem(1, false);
                                for (int i = 0; i < dotViews.length; i++) {
                                    if (position == i) {
                                        dotViews[i].setEnabled(true);
                                    } else {
                                        dotViews[i].setEnabled(false);
                                    }
                                }
                                break;
                            case 2:
                                BaseSetting.getInstance(mContext).setIntKeyValue("num", 2);
                                cardFragment.onResume();
                                viewPager.setCurrentItem(2, false);
                                for (int i = 0; i < dotViews.length; i++) {
                                    if (position == i) {
                                        dotViews[i].setEnabled(true);
                                    } else {
                                        dotViews[i].setEnabled(false);
                                    }
                                }
                                break;
                            case 3:
                                BaseSetting.getInstance(mContext).setIntKeyValue("num", 3);
                                cardFragment.onResume();
                                viewPager.setCurrentItem(3, false);
                                for (int i = 0; i < dotViews.length; i++) {
                                    if (position == i) {
                                        dotViews[i].setEnabled(true);
                                    } else {
                                        dotViews[i].setEnabled(false);
                                    }
                                }
                                break;
                            case 4:
                                // Position 4 is handled only with more than four cars, so with
                                // exactly four cars the add page at position 4 leaves "num" and
                                // the dots unchanged.
                                if (listItems.size() > 4) {
                                    BaseSetting.getInstance(mContext).setIntKeyValue("num", 4);
                                    cardFragment.onResume();
                                    viewPager.setCurrentItem(4, false);
                                    for (int i = 0; i < dotViews.length; i++) {
                                        if (position == i) {
                                            dotViews[i].setEnabled(true);
                                        } else {
                                            dotViews[i].setEnabled(false);
                                        }
                                    }
                                }
                                break;
                            case 5:
                                BaseSetting.getInstance(mContext).setIntKeyValue("num", 5);
                                viewPager.setCurrentItem(5, false);
                                for (int i = 0; i < dotViews.length; i++) {
                                    if (position == i) {
                                        dotViews[i].setEnabled(true);

                                    } else {
                                        dotViews[i].setEnabled(false);
                                    }
                                }
                                break;
                            case 6:
                                BaseSetting.getInstance(mContext).setIntKeyValue("num", 6);
                                viewPager.setCurrentItem(6, false);
                                for (int i = 0; i < dotViews.length; i++) {
                                    if (position == i) {
                                        dotViews[i].setEnabled(true);

                                    } else {
                                        dotViews[i].setEnabled(false);
                                    }
                                }
                                break;


                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // With no cards, size 0 makes initDots build a single plus dot for the lone
            // AddFragment page.
            size = 0;
            initDots();

            viewPager = (ViewPager) view.findViewById(R.id.viewPager);
            AddFragment addFragment = new AddFragment();
            alFragment = new ArrayList<>();
            alFragment.add(addFragment);
            viewPager.setAdapter((new MyFragmentPagerAdapter(getChildFragmentManager(), alFragment)));
            viewPager.setCurrentItem(0);
        }

    }

    /**
     * Replaces the characters from index m up to but not including n with asterisks. For "abcdef",
     * m=1, n=3 it keeps "a", adds "**", keeps "def", giving "a**def". Indexes out of range throw
     * inside the try, and the method then returns the empty string.
     */
    public static String replaceSubString(String str, int m, int n) {
        String s = "";
        try {
            String str2 = str.substring(0, m);
            String str3 = str.substring(n, str.length());
            StringBuffer str4 = new StringBuffer();
            for (int i = m; i < n; i++) {
                str4 = str4.append("*");
            }
            s = str2 + str4.toString() + str3;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Encodes the text as a 400x400 QR code with a UTF-8 hint and paints set modules black and the
     * rest white. On WriterException it returns the blank 400x400 bitmap created first.
     */
    private Bitmap createImage(String url) {
        int width = 400;
        int height = 400;
        Bitmap mbit = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);

        try {
            QRCodeWriter writer = new QRCodeWriter();
            writer.encode(url, BarcodeFormat.QR_CODE, width,
                    height);

            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writer1 = new QRCodeWriter();
            // The hinted encode is the one whose matrix becomes the image.
            BitMatrix bitMatrix = writer1.encode(url, BarcodeFormat.QR_CODE,
                    width, height, hints);

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Row-major indexing: pixel (x=3, y=2) goes to 2*400+3 = 803.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }

                }
            }
            // A stride equal to width means each source row follows the previous one with no
            // padding.
            mbit.setPixels(pixels, 0, width, 0, 0, width, height);

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return mbit;
    }

    /**
     * Builds size+1 dots once per created view: dots for the cards, then a plus dot for the add
     * page, with only the first enabled. For size 2 that gives dot, dot, plus, with index 0
     * enabled.
     */
    private void initDots() {
        if (firstin != 0) {
            mParams.setMargins(10, 0, 10, 0);
            // Because firstin blocks rebuilding, dotViews keeps its first length if a later card
            // list has a different size.
            dotViews = new ImageView[size + 1];
            for (int i = 0; i < size + 1; i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setLayoutParams(mParams);
                if (i == size) {
                    imageView.setImageResource(R.drawable.plusdot);
                } else {
                    imageView.setImageResource(R.drawable.dot);
                }
                if (i == 0) {
                    imageView.setEnabled(true); // 默认选中第一张图片
                } else {
                    imageView.setEnabled(false);
                }

                dotViews[i] = imageView;
                layout.addView(imageView);
            }
            firstin = 0;
        }


    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes come from the tasks started with this handler; each case reads its payload
        // from the message's Bundle.
        switch (msg.what) {
            case 1001:
                Bundle bd = msg.getData();
                // Shows the "Note" text, then logs in again with the stored username and password;
                // the LoginAsyncTask reports back to this same handler.
                Toast.makeText(mContext, bd.getString("Note"), Toast.LENGTH_LONG).show();
                String username = BaseSetting.getInstance(mContext).getValue("username");
                String pwa = BaseSetting.getInstance(mContext).getValue("password");
                //执行登陆
                LoginAsyncTask la = new LoginAsyncTask(mContext, handler,
                        "EM3002");

                la.execute(username,
                        pwa);
                break;
            case 1100:
                Cardlist = msg.getData().getString("Values");

                // The list is saved before showList runs, so the stored copy is updated even if
                // parsing fails.
                BaseSetting.getInstance(mContext).setStringKeyValue("Cardlist", Cardlist);
                showList();
                break;


            case 10000:
                String TOKEN = msg.getData().getString("Note");
                // The new token is only saved; it is read from BaseSetting the next time intDate
                // runs.
                BaseSetting.getInstance(mContext).setStringKeyValue("token", TOKEN);

                break;


            default:
                break;
        }
        // Returning false tells Handler that the message was not fully handled here, which matters
        // only if the handler also overrides handleMessage.
        return false;
    }


    //毛玻璃高斯模糊
    public Bitmap blurBitmap(Bitmap bitmap) {
        //用需要创建高斯模糊bitmap创建一个空的bitmap
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // 初始化Renderscript，该类提供了RenderScript context，创建其他RS类之前必须先创建这个类，其控制RenderScript的初始化，资源管理，释放
        RenderScript rs = RenderScript.create(getActivity());
        // 创建高斯模糊脚本
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));
        // 创建用于输入的脚本类型
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        // 创建用于输出的脚本类型
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

        // 设置模糊半径，范围0f<radius<=25f
        blurScript.setRadius(25f);
        // 设置blurScript对象的输入内存
        blurScript.setInput(allIn);
        // 将输出数据保存到输出内存中
        blurScript.forEach(allOut);

        // 将数据填充到Allocation中
        allOut.copyTo(outBitmap);

        // 释放资源
        rs.destroy();

        // Output has the same size as the input; a new RenderScript context is created and
        // destroyed on each call, so each blur sets it up again.
        return outBitmap;

    }


}
