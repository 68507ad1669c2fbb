/*
 * Shows one level of an area picker as a list built from a JSON array passed in the launching
 * Intent. Each tap appends the chosen name and ID to the "AreaName" and "AreaID" values kept in
 * BaseSetting. It then either asks GetAreaAsynctask for another level or goes straight to
 * EditUserActivity. Task replies come back through handleMessage on this activity's Handler.
 */
package com.lansazo.lachefuquan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.adapter.AreaAdapter;
import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.base.CarInfo;
import com.lansazo.lachefuquan.task.GetAreaAsynctask;
import com.lansazo.lachefuquan.task.LoginAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionActivity extends Activity implements Handler.Callback {
	ListView list;
	private CarInfo ci;
	private JSONArray ja;
	JSONObject jsonObject;
	String Values;
	AreaAdapter adapter;
	private List<CarInfo> listItems;
	private Handler handler;
	private Button back;
	private Button map;
	String AreaID;
	String AreaName;
	String AreaName1;
	String AreaID1;
	String CityName;
	int Child;
	private int FLAG = 0;
	private Context mContext;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示窗口标题
		setContentView(R.layout.areaactivity);
		mContext = this;
		handler = new Handler(this);
		Intent intent = new Intent();
		// The launch Intent must carry extras with "Values", a JSON array string whose objects
		// each have AreaName, AreaID and Child; a malformed string is only logged, leaving ja
		// null.
		Values = getIntent().getExtras().getString("Values");

		 try {
			 ja = new JSONArray(Values);
		 } catch (JSONException e) {
			 e.printStackTrace();
		 }
		list = (ListView) findViewById(R.id.list);
		try {
			listItems = getListItems();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		adapter = new AreaAdapter(listItems, this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					AreaID = listItems.get(position).getAreaID();
					AreaName = listItems.get(position).getAreaName();
					// Child arrives as text: 1 fetches another level, any other number ends the
					// choice, and non-numeric text throws NumberFormatException.
					Child = Integer.valueOf( listItems.get(position).getChild());
					AreaName1 = BaseSetting.getInstance(mContext).getValue("AreaName");
					AreaID1 = BaseSetting.getInstance(mContext).getValue("AreaID");
					// Selections accumulate rather than replace: with stored AreaName "X" and
					// AreaID "3", tapping a row named "Y" with ID "7" stores "XY" and "3,7".
					BaseSetting.getInstance(mContext).setStringKeyValue("AreaName", AreaName1+ AreaName);
					BaseSetting.getInstance(mContext).setStringKeyValue("AreaID", AreaID1 + "," + AreaID );
					if (Child ==1) {

							GetAreaAsynctask ga=new GetAreaAsynctask(mContext,handler ,"EM5101");
							String token = BaseSetting.getInstance(mContext).getValue("token");
							ga.execute(token,String.valueOf(AreaID));

					}
					else {
						Intent intent = new Intent(mContext,
								EditUserActivity.class);
						startActivity(intent);
						finish();
					}

				}
			});

	}

	/**
	 * Builds one CarInfo per array element in index order; a missing key throws JSONException,
	 * which onCreate only logs, leaving listItems null.
	 */
	private List<CarInfo> getListItems() throws JSONException {
		List<CarInfo> listItems = new ArrayList<CarInfo>();
		for (int i = 0; i < ja.length(); i++) {
			jsonObject = (JSONObject) ja.get(i);
			ci = new CarInfo();
			ci.setAreaName(jsonObject.getString("AreaName"));
			ci.setAreaID(jsonObject.getString("AreaID"));
			ci.setChild(jsonObject.getString("Child"));
			listItems.add(ci);
		}
		return listItems;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 10000:
				// The token in "Note" replaces the stored one, which onItemClick reads for later
				// GetAreaAsynctask calls.
				String TOKEN = msg.getData().getString("Note");
				BaseSetting.getInstance(mContext).setStringKeyValue("token", TOKEN);
			break;
			case 1001:
				Bundle bd=msg.getData();
				Toast.makeText(mContext, bd.getString("Note"), Toast.LENGTH_LONG).show();
				// The stored password is sent unchanged, because RegisterActivity.saveUserInfo
				// already stores it as an MD5 hash.
				String username =BaseSetting.getInstance(mContext).getValue("username");
				String pwa =BaseSetting.getInstance(mContext).getValue("password");
				LoginAsyncTask la=new LoginAsyncTask(mContext,handler ,"EM3002");

				la.execute(username,pwa);
				break;
			case 1100:
				// The new JSON array is passed on under the same "Values" key this activity reads,
				// and this screen closes.
				Values = msg.getData().getString("Values");
				Bundle bundle2 = new Bundle();
				bundle2.putString("Values", Values);
				Intent mIntent = new Intent(mContext, EditUserActivity.class);
				mIntent.putExtras(bundle2);
				startActivity(mIntent);
				finish();

				break;
			default:
				break;

		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a Handler built only with a callback.
		return false;
	}
}
