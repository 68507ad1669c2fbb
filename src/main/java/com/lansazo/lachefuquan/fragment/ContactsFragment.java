/*
 * Shows one list that merges two kinds of entries, both read as JSON arrays from stored settings
 * under the keys "Title" and "JuheTitle". Entries built from the first array get flag "1"; those
 * built from the second get flag "2". The list is rebuilt when the view is created and again on
 * each resume. Tapping a flag-1 row starts a detail task whose replies arrive in handleMessage
 * through the shared handler. Tapping a flag-2 row opens a web activity with that row's URL. Each
 * row's thumbnail is fetched in the background and applied only to the image view still tagged
 * with that URL.
 */
package com.lansazo.lachefuquan.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.activity.WebNewsActivity;
import com.lansazo.lachefuquan.activity.WebTitleActivity;
import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.base.CarInfo;
import com.lansazo.lachefuquan.task.DetailTitleAsynctask;
import com.lansazo.lachefuquan.task.LoginAsyncTask;
import com.lansazo.lachefuquan.util.ImageDownloader;
import com.lansazo.lachefuquan.util.OnImageDownload;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing Handler.Callback lets the handler built in onCreateView deliver messages to
 * handleMessage.
 */
public class ContactsFragment extends Fragment implements Handler.Callback {
	//新闻聚合返回的数据
	private JSONArray ja1;
	private ListView listview1;
	private List<CarInfo> listItems1;
	private CarInfo ci1;
	JSONObject jsonObject1;
	private String Value1;
	
	
	ImageButton back;
	private Context mContext;
	JSONObject jsonObject;
	TitleAdapter adapter;
	private ListView listView;
	private List<CarInfo> listItems;
	/**
	 * Parsed from the stored "Title" value; getListItems turns each element into a flag-1 entry.
	 */
	private JSONArray ja;
	private CarInfo ci;
	private String detail;
	private Handler handler;
	/**
	 * Set from the tapped flag-1 row just before the detail task runs.
	 */
	int kid;
	String title;
	private String Values;
	/**
	 * Created on first use in getView and shared by all rows.
	 */
	ImageDownloader mDownloader;
	String url;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflateAndSetupView(inflater, container, savedInstanceState,
				R.layout.fragment_contacts );
		
		// The handler must exist before intDate runs, because the click listener passes it to the
		// async task.
		handler = new Handler(this);
		mContext = getActivity();
		listView = (ListView) view.findViewById(R.id.list);
		// onResume also calls intDate, so the list is rebuilt whenever the fragment returns and
		// picks up newer stored values.
		intDate();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		intDate();
	}
	
	/**
	 * Rebuilds the list from the two stored JSON strings and attaches a fresh adapter and click
	 * listener. A JSON error is only printed, and the method then carries on with whatever arrays
	 * and list are already held.
	 */
	private void intDate(){
	
	Values = BaseSetting.getInstance(mContext).getValue("Title");
	Value1 = BaseSetting.getInstance(mContext).getValue("JuheTitle");

	// Nothing is rebuilt unless both stored values are non-empty. In that case the ListView keeps
	// its previous adapter, if it has one.
	if (!Values.equals("")&&!Value1.equals("")) {
		try {
			ja = new JSONArray(Values);
			ja1 = new JSONArray(Value1);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		try {
			// getListItems also assigns the listItems field, which the click listener reads.
			listItems = getListItems();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		adapter = new TitleAdapter(listItems, mContext);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

// The flag is stored as text ("1" or "2") and parsed here. For flag 1, the stored token and the
// row's KID go to the detail task under the code "EM3502".
if(Integer.valueOf(listItems.get(position).getFlag()).intValue() == 1)
{
kid = Integer.valueOf(listItems.get(position).getKID());
title = listItems.get(position).getTitle();
DetailTitleAsynctask ga = new DetailTitleAsynctask(mContext,
		handler, "EM3502");
ga.execute(BaseSetting.getInstance(mContext)
		.getValue("token"), String.valueOf(kid));
}

// Flag-2 rows need no network call; the row's URL is handed straight to WebNewsActivity.
if(Integer.valueOf(listItems.get(position).getFlag()).intValue() == 2)
{

url=listItems.get(position).geturl();

Bundle bundle = new Bundle();
bundle.putString("url", url);
Intent mIntent = new Intent(mContext, WebNewsActivity.class);
mIntent.putExtras(bundle);
startActivity(mIntent);

}
			}});
	}
	}
	


	private View inflateAndSetupView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState, int layoutResourceId) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View layout = inflater.inflate(layoutResourceId, container, false);
		
		return layout;
	}

	/**
	 * Binds CarInfo rows, picking which fields to show from each row's flag.
	 */
	public class TitleAdapter extends BaseAdapter {

		Context mContext;
		List<CarInfo> items;
		/**
		 * Holds the holder of the row currently being bound; it is reassigned on every getView
		 * call.
		 */
		private ViewHolder viewHolder;
		
		//网络图片
		private URL url;
		private String imageUrl;
		private String time1;
	
		public  TitleAdapter(List<CarInfo> item, Context myContext) {
			items = item;
			mContext = myContext;

		}

		public int getCount() {
			return items.size();
		}

		/**
		 * Returns the position rather than the CarInfo.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already carries its ViewHolder as its tag, so findViewById runs only
			// for newly inflated rows.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem, null);
				TextView title = (TextView) convertView
						.findViewById(R.id.title);
				TextView time = (TextView) convertView.findViewById(R.id.time);
				ImageView image = (ImageView)convertView.findViewById(R.id.image);
				
				viewHolder.title = title;
				viewHolder.time = time;
				viewHolder.image = image;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Flag-1 rows use the Title, CreateTime and ImageUrl fields; flag-2 rows use the
			// lower-case title, date and thumbnail fields.
			if(Integer.valueOf(items.get(position).getFlag()).intValue() == 1 ){
				time1= "创建时间:" + items.get(position).getCreateTime();
				
				viewHolder.title.setText( items.get(position).getTitle());
				viewHolder.time.setText(time1);
				
				imageUrl = items.get(position).getImageUrl();
				
				// Tagging the image view with its URL lets the download callback find it with
				// findViewWithTag. A row rebound to another URL no longer matches.
				viewHolder.image.setTag(imageUrl);
			}else if(Integer.valueOf(items.get(position).getFlag()).intValue() == 2){
				time1= "创建时间:" + items.get(position).getdate();
			
			viewHolder.title.setText( items.get(position).gettitle());
			viewHolder.time.setText(time1);
		
			imageUrl = items.get(position).getThumbnail_pic_s();
			
			viewHolder.image.setTag(imageUrl);
			}
			// Clears any bitmap left from a recycled row, so the old image is not shown while the
			// new one loads.
			viewHolder.image.setImageBitmap(null);
			// The literal text "null" marks a row with no image, so no download is started for it.
			if (!imageUrl.equals("null")) {
				try {
					url = new URL(imageUrl);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				
				if (mDownloader == null){
					mDownloader = new ImageDownloader();
				}
				// "/yanbin" is passed as the downloader's directory argument, and the callback
				// below receives the bitmap.
				mDownloader.imageDownload(imageUrl, viewHolder.image, "/yanbin", getActivity(),
						new OnImageDownload(){

							@Override
							public void onDownloadSucc(Bitmap bitmap, String c_url,
									ImageView mimageView) {
								
								// The search is by URL rather than through the captured holder. If
								// the row was rebound in the meantime, nothing matches and the
								// bitmap is dropped.
								ImageView imgV = (ImageView) listView.findViewWithTag(c_url);
								if (imgV != null) {
									
									imgV.setImageBitmap(bitmap);

									// Clearing the tag means a later callback for the same URL
									// will not match this view again.
									imgV.setTag("");

								}
							}
							
						
				});
			}

			return convertView;
		}

		private class ViewHolder {

			TextView title;
			TextView time;
			ImageView image;
		}
	}

	/**
	 * First adds every element of ja as a flag-1 entry, then every element of ja1 as a flag-2
	 * entry, in array order. The T in CreateTime is replaced by a space, so "12T08" becomes "12
	 * 08". Any missing key throws JSONException. The caller only prints it, and the field already
	 * holds the partly built list.
	 */
	private List<CarInfo> getListItems() throws JSONException {

		listItems = new ArrayList<CarInfo>();
		
		//把两个类型的 给 封装起来 listItems
		for (int i = 0; i < ja.length(); i++) {
			 jsonObject = (JSONObject) ja.get(i);
			 ci = new CarInfo();
			ci.setTitle(jsonObject.getString("Title"));
			
			ci.setKID(jsonObject.getString("KID"));
			String time = jsonObject.getString("CreateTime");
			String dt = time.replace("T", " ");
			ci.setFlag("1");;
			ci.setCreateTime(dt);
			

			ci.setImageUrl(jsonObject.getString("ImageUrl"));
			listItems.add(ci);
		}
		//新闻聚合的数据
		for (int i = 0; i < ja1.length(); i++) {
			 jsonObject1 = (JSONObject) ja1.get(i);
			 ci1 = new CarInfo();
			ci1.settitle(jsonObject1.getString("title"));
			
			ci1.setdate(jsonObject1.getString("date"));
			
			ci1.setFlag("2");
			ci1.setThumbnail_pic_s(jsonObject1.getString("thumbnail_pic_s"));
			ci1.seturl(jsonObject1.getString("url"));
			listItems.add(ci1);
		}
		return listItems;
	}
	/**
	 * Maps ja1 the same way as the second loop of getListItems, but sets no flag and fills
	 * listItems1.
	 */
	private List<CarInfo> getListItems1() throws JSONException {

		listItems1 = new ArrayList<CarInfo>();
		
		for (int i = 0; i < ja1.length(); i++) {
			 jsonObject1 = (JSONObject) ja1.get(i);
			 ci1 = new CarInfo();
			ci1.settitle(jsonObject1.getString("title"));
			
			ci1.setdate(jsonObject1.getString("date"));
			
			ci1.setThumbnail_pic_s(jsonObject1.getString("thumbnail_pic_s"));
			
			ci1.seturl(jsonObject1.getString("url"));
			listItems1.add(ci1);
		}
		
		return listItems1;
	}

	/**
	 * Handles replies sent to the handler, switching on message codes.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case 1000:
			// The reply's "Values" string is saved under "detail" before WebTitleActivity is
			// started.
			detail = msg.getData().getString("Values");
			BaseSetting.getInstance(mContext).setStringKeyValue("detail",
					detail);
			Intent mIntent = new Intent(mContext, WebTitleActivity.class);
			startActivity(mIntent);
			break;
		// Shows the note, then logs in again with the stored credentials under the code "EM3002".
		// The reply comes back to this same method.
		case 1001:
			Bundle bd = msg.getData();
			Toast.makeText(mContext, bd.getString("Note"),
					Toast.LENGTH_LONG).show();

			String username = BaseSetting.getInstance(mContext).getValue(
					"username");
			String pwa = BaseSetting.getInstance(mContext).getValue("password");

			LoginAsyncTask la = new LoginAsyncTask(mContext, handler,
					"EM3002");
			la.execute(username, pwa);

			break;
		// Stores the note as the new token, which the next flag-1 tap sends.
		case 10000:
			String TOKEN = msg.getData().getString("Note");
			BaseSetting.getInstance(mContext).setStringKeyValue("token", TOKEN);

			break;
		default:
			break;
		}

		// Returning false reports that the message was not consumed.
		return false;
	}

}
