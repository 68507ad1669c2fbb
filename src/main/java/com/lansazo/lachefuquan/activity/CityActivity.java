/*
 * Shows the second level of the area list, opened from AreaActivity with the child areas in the
 * "Values" extra. Rows come from parsing that JSON array into CarInfo objects. Tapping a row
 * appends its name and ID to the AreaName and AreaID saved by the previous screen. A row with
 * Child 1 requests the next level, and the 1100 reply opens RegionActivity. Any other row clears
 * the saved region and opens EditUserActivity. Token and re-login messages are handled the same
 * way as in AreaActivity.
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

public class CityActivity extends Activity implements Handler.Callback{
	private int FLAG = 0;
	ListView list;
	AreaAdapter adapter;
	private Button back;
	private CarInfo ci;
	private JSONArray ja;
	JSONObject jsonObject;
	String CityName;
	String AreaName;
	String AreaName1;
	String AreaID;
	String AreaID1;
	int Child;
	String Values;
	private List<CarInfo> listItems;
	private Context mContext;
	private Button map;
	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.areaactivity);
		
		mContext=this;
		
		// The handler has to exist before a click starts GetAreaAsynctask, because replies reach
		// handleMessage through it.
		handler=new Handler(this);
		
		Intent it = new Intent();
		Bundle bundle = getIntent().getExtras();
		// Holds the child areas that AreaActivity forwarded from its 1100 reply; getListItems
		// depends on this parse.
		Values = bundle.getString("Values");

		try {
			ja = new JSONArray(Values);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		list = (ListView) findViewById(R.id.list);
		try {
			listItems = getListItems();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter = new AreaAdapter(listItems, this);
		list.setAdapter(adapter);
		//添加监听
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				
				AreaID=listItems.get(position).getAreaID();
				AreaName=listItems.get(position).getAreaName();
				// Child must parse as an integer, or Integer.valueOf throws before anything is
				// saved.
				Child=Integer.valueOf(listItems.get(position).getChild());
				
				
				// These read the first-level choice that AreaActivity stored just before opening
				// this screen.
				AreaName1=BaseSetting.getInstance(mContext).getValue("AreaName");
				AreaID1=BaseSetting.getInstance(mContext).getValue("AreaID");
				
				// Names are joined with no separator and IDs with a comma, so a saved ID "12" plus
				// a tapped "34" gives "12,34". Each tap appends again, so the stored path only
				// matches the screens visited when this runs once per level.
				BaseSetting.getInstance(mContext).setStringKeyValue("AreaName",AreaName1+AreaName);
				BaseSetting.getInstance(mContext).setStringKeyValue("AreaID",AreaID1+","+AreaID);
				
				if(Child==1)
				{
					// Requests the children of the tapped area only, passing its own AreaID rather
					// than the joined path.
					GetAreaAsynctask ga=new GetAreaAsynctask(mContext, handler, "EM5101");
					ga.execute(new String[]
							{
							BaseSetting.getInstance(mContext).getValue("token"),//token
							String.valueOf(AreaID)
							});
				}else {
					// Clears RegionName to null and RegionID to 0, so no region left from an
					// earlier pick stays stored next to the new area.
					BaseSetting.getInstance(mContext).setStringKeyValue("RegionName", null);
					BaseSetting.getInstance(mContext).setIntKeyValue("RegionID", 0);
					
					Intent intent = new Intent(mContext, EditUserActivity.class);
					startActivity(intent);
					finish();
				}
				
			}
		});
	}


	/**
	 * Turns each array element into a CarInfo in order. A missing AreaName, AreaID or Child key
	 * throws JSONException, which onCreate only prints.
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
		case 10000://登陆成功T值
			Bundle bd=msg.getData();
			String TOKEN=bd.getString("Note");
			
			BaseSetting.getInstance(mContext).setStringKeyValue("token",TOKEN);
			
			break;
		case 1001:
			Bundle bdbd=msg.getData();
			Toast.makeText(mContext, bdbd.getString("Note"), Toast.LENGTH_LONG).show();
			
		    // Logs in again with the saved username and password, and the new token arrives as
		    // message 10000. The area request is not repeated.
		    String username=BaseSetting.getInstance(mContext).getValue("username");
			String pwa=BaseSetting.getInstance(mContext).getValue("password");
			LoginAsyncTask la=new LoginAsyncTask(mContext, handler, "EM3002");
			la.execute(new String[]
					{
					username,
					pwa
					});
			
			break;
		case 1100:
			
			 // Forwards the reply's JSON text unchanged to RegionActivity as its "Values" extra,
			 // then closes this level.
			 Values = msg.getData().getString("Values");
	         Bundle bundle2 = new Bundle();
	         bundle2.putString("Values",Values);
			 Intent mIntent = new Intent(mContext,RegionActivity.class);
	         mIntent.putExtras(bundle2);
	         startActivity(mIntent);
			finish();
			break;

		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	

}
