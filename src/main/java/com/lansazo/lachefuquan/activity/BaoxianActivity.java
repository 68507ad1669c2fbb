/*
 * Shows insurance policy dates that are stored as a JSON array under the "baoxian" setting.
 * onCreate checks every entry. An entry with TYPE 2 and CANCEL 0 fills the buy, start, deadline
 * and end date fields and enables the update button. An entry with TYPE 2 and CANCEL 1 swaps the
 * details view for notview and hides the text and the button. Because every entry is checked, a
 * later matching entry overwrites or hides what an earlier one set. The update button opens
 * CompensationInfoActivity.
 */
package com.lansazo.lachefuquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.adapter.AreaAdapter;
import com.lansazo.lachefuquan.base.BaoxianInfo;
import com.lansazo.lachefuquan.base.BaseActivity;
import com.lansazo.lachefuquan.base.BaseSetting;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoxianActivity extends BaseActivity implements View.OnClickListener{
	private int FLAG = 0;
	ListView list;
	AreaAdapter adapter;
	private Button back;
	private BaoxianInfo ci;
	private JSONArray ja;
	JSONObject jsonObject;
	String CityName;
	String RegionName;
	String AreaName;
	int AreaID;
	int Child;
	String Values;
	private List<BaoxianInfo> listItems;
	private Context mContext;
	private Button map;
	private Button update;
	
	TextView buytimeinfo;
	TextView starttimeinfo;
	TextView yearinfo;
	TextView endtimeinfo;
	LinearLayout buyview;
	LinearLayout notview;
	TextView text;
	
	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baoxian);
		
		mContext=this;
		
		buyview=(LinearLayout) findViewById(R.id.buyview);
		notview=(LinearLayout) findViewById(R.id.notview);
		
		buytimeinfo=(TextView)findViewById(R.id.buytimeinfo);
		starttimeinfo=(TextView)findViewById(R.id.starttimeinfo);
		yearinfo=(TextView)findViewById(R.id.yearinfo);
		endtimeinfo=(TextView)findViewById(R.id.endtimeinfo);
		
		update = (Button) this.findViewById(R.id.btnupdata);
		
		text=(TextView) findViewById(R.id.text);
		
		Values=BaseSetting.getInstance(mContext).getValue("baoxian");
		// An empty string means nothing is stored, so every view keeps its layout default.
		if(!Values.equals("")){
			try {
				ja = new JSONArray(Values);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				for (int i = 0; i < ja.length(); i++) {
					jsonObject = (JSONObject) ja.get(i);
					// TYPE and CANCEL are stored as strings and must parse as integers. Entries
					// with any TYPE other than 2 change nothing.
					if(Integer.valueOf(jsonObject.getString("TYPE"))==2&&Integer.valueOf(jsonObject.getString("CANCEL"))==0){
						buytimeinfo.setText(jsonObject.getString("BUYDATE"));
						starttimeinfo.setText(jsonObject.getString("STARTDATE"));
						yearinfo.setText(jsonObject.getString("DEADLINE"));
						endtimeinfo.setText(jsonObject.getString("ENDDATE"));
						// This is the only place the button gets a listener, so without a TYPE 2,
						// CANCEL 0 entry a tap does nothing.
						update.setOnClickListener(this);
				   }
				if(Integer.valueOf(jsonObject.getString("TYPE"))==2&&Integer.valueOf(jsonObject.getString("CANCEL"))==1){
					// For example, an array holding only {TYPE "2", CANCEL "1"} leaves just
					// notview visible, and the date fields stay at their defaults.
					buyview.setVisibility(View.GONE);
					notview.setVisibility(View.VISIBLE);
					text.setVisibility(View.GONE);
					update.setVisibility(View.GONE);
				}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		// Only the update button is registered with this listener, so this is the one case that
		// acts.
		case R.id.btnupdata:
			Intent wIntent = new Intent(mContext,
					CompensationInfoActivity.class);
			startActivity(wIntent);
			break;
		default:
			break;
		}

	}




	

}
