/*
 * Second area picker built on the same cached "addlist" JSON as AddAreaActivity, but for a
 * different flow. Rows are parsed into CarInfo items and listed through AreaAdapter. A tap stores
 * only the chosen area name, under "s9", then opens CompensationInfoActivity and closes this
 * screen.
 */
package com.lansazo.lachefuquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.adapter.AreaAdapter;
import com.lansazo.lachefuquan.base.BaseActivity;
import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.base.CarInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAreaActivity2 extends BaseActivity {

	AreaAdapter adapter;
	ListView list;
	private Context mContext;
	private Handler handler;
	private Button map;
	private Button back;
	private int FLAG = 0;
	private List<CarInfo> listItems;
	private JSONArray ja;
	JSONObject jsonObject;
	private CarInfo ci;
	String Values;
	int AreaID;
	String AreaName;
	String RegionName;
	String CityName;
	int Child;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addarea);
		mContext = this;
		Values = BaseSetting.getInstance(mContext).getValue("addlist");
		// An empty cached value leaves the list unset and without a click listener.
		if (!Values.equals("")) {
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
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
					// Integer.valueOf throws NumberFormatException if the stored ID text is not
					// numeric.
					AreaID = Integer.valueOf(listItems.get(position).getAreaID());
					AreaName = listItems.get(position).getAreaName();
					// The name is stored under "s9" for the compensation screen, and this flow
					// does not store an ID.
					BaseSetting.getInstance(mContext).setStringKeyValue("s9", AreaName);
					Intent mIntent = new Intent(mContext, CompensationInfoActivity.class);
					startActivity(mIntent);
					finish();
				}
			});
		}
	}

	/**
	 * Every element needs AreaName and AreaID, otherwise getString throws JSONException. A numeric
	 * AreaID is returned as text.
	 */
	private List<CarInfo> getListItems() throws JSONException {
		List<CarInfo> listItems = new ArrayList<CarInfo>();
		for (int i = 0; i < ja.length(); i++) {
			jsonObject = (JSONObject) ja.get(i);
			ci = new CarInfo();
			ci.setAreaName(jsonObject.getString("AreaName"));
			ci.setAreaID(jsonObject.getString("AreaID"));
			listItems.add(ci);
		}
		return listItems;
	}

}
