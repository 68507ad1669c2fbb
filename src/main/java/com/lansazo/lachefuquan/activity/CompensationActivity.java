/*
 * Lists the user's compensation claims in a pull-to-refresh list. onCreate and both refresh
 * callbacks send the same LP0001 request with the stored token. A 1110 reply carries the JSON
 * text, and showList turns it into CarInfo rows for CardAdapter. A 1001 reply shows its note and
 * logs in again with the saved credentials; the 10000 reply then stores the new token and calls
 * getinfo to repeat the request. The back button and the back key both finish the screen.
 */
package com.lansazo.lachefuquan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.base.CarInfo;
import com.lansazo.lachefuquan.task.CompensationAsynctask;
import com.lansazo.lachefuquan.task.LoginAsyncTask;
import com.lansazo.lachefuquan.view.OnRefreshListener;
import com.lansazo.lachefuquan.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompensationActivity extends Activity implements OnRefreshListener,
		Handler.Callback, View.OnClickListener {
	private Context mContext;
	RefreshListView list;
	private String CreateTime;
	private String VehicleNo;
	private String Values;
	private String AuditState;
	private String AuditDescribe;
	private CardAdapter adapter;
	private CarInfo ci;
	private List<CarInfo> listItems;

	private Button back;

	private int ilist = 1;

	private Handler handler;
	private JSONArray ja;
	JSONObject jsonObject;
	String LISTID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_compensation);

		list = (RefreshListView) findViewById(R.id.refreshlistview);

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		// Task replies reach handleMessage through this handler, so it has to be set before
		// getinfo starts the first request.
		handler = new Handler(this);

		mContext = this;

		getinfo();

	}

	/**
	 * Reads the token when the request is sent, so a retry after message 10000 uses the newly
	 * stored value.
	 */
	private void getinfo() {
		CompensationAsynctask gm = new CompensationAsynctask(mContext, handler,
				"LP0001");
		gm.execute(new String[] { BaseSetting.getInstance(mContext).getValue(
				"token"), });
	}

	@Override
	public void onDownPullRefresh() {
		CompensationAsynctask gm = new CompensationAsynctask(mContext, handler,
				"LP0001");
		gm.execute(new String[] { BaseSetting.getInstance(mContext).getValue(
				"token"), });
	}

	@Override
	public void onLoadingMore() {
		CompensationAsynctask gm = new CompensationAsynctask(mContext, handler,
				"LP0001");
		gm.execute(new String[] { BaseSetting.getInstance(mContext).getValue(
				"token"), });
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1110:
			Values = msg.getData().getString("Values");
			// Each 1110 reply goes through showList, which builds a new adapter and replaces the
			// previous rows instead of adding to them.
			showList();
	

			break;
		case 1001:
			Bundle bdbdbd = msg.getData();
			Toast.makeText(mContext, bdbdbd.getString("Note"),
					Toast.LENGTH_LONG).show();

			String name = BaseSetting.getInstance(mContext).getValue(
					"username");
			String pwa1 = BaseSetting.getInstance(mContext)
					.getValue("password");
			LoginAsyncTask la1 = new LoginAsyncTask(mContext, handler,
					"EM3002");
			la1.execute(new String[] { name, pwa1 });

			break;
		case 10000:
			BaseSetting.getInstance(mContext).setStringKeyValue("token",
					msg.getData().getString("Note"));
			// Repeats the claim request now that a new token is stored, which completes the 1001 →
			// login → 10000 chain.
			getinfo();
			break;
		default:
			break;
		}
		return false;
	}

	private void showList() {
		
		// A null reply or one made of a single space leaves the current list and header untouched.
		if(Values != null && !Values.equals(" ")){
		try {
			ja = new JSONArray(Values);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			listItems = getListItems();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter = new CardAdapter(listItems, this);
		list.setAdapter(adapter);
		// The refresh listener is attached only after the first list arrives, so a pull before
		// then starts no request.
		list.setOnRefreshListener(this);

		adapter.notifyDataSetChanged();
		list.hideHeaderView();// 收起HeaderView
		}
	}

	private List<CarInfo> getListItems() throws JSONException {
		List<CarInfo> listItems = new ArrayList<CarInfo>();
		for (int i = 0; i < ja.length(); i++) {

			jsonObject = (JSONObject) ja.get(i);
			ci = new CarInfo();
			CreateTime = jsonObject.getString("CreateTime");
			// Every "T" in the value is replaced, so a stamp shaped like "dateTtime" shows as
			// "date time".
			String CREATETIME=CreateTime.replace("T", " ");
			ci.setCreateTime(CREATETIME);
			ci.setOwnerCardNo(jsonObject.getString("OwnerCardNo"));
			ci.setAuditDescribe(jsonObject.getString("AuditDescribe"));
			ci.setAuditState(jsonObject.getString("AuditState"));

			listItems.add(ci);

		}
		return listItems;
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Returning false for every key reports the event as not consumed, even after back has
		// finished the screen.
		return false;
	}

	/**
	 * Binds each CarInfo to a compensationlist row that shows the plate, the audit progress and
	 * the creation time.
	 */
	public class CardAdapter extends BaseAdapter {

		List<CarInfo> items;
		Context Context;
		private LayoutInflater inflater;
		ViewHolder viewHolder;

		public CardAdapter(List<CarInfo> item, android.content.Context myContext) {
			items = item;
			Context = myContext;
			inflater = (LayoutInflater) Context
					.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return items.size();
		}

		/**
		 * Returns the position itself rather than the CarInfo, so getItem callers receive an
		 * Integer.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			public TextView tv;
			public TextView tvtv;
			public TextView cdid;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			
			// A recycled row reuses the ViewHolder stored in its tag, which skips inflating the
			// layout and calling findViewById again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(Context).inflate(
						R.layout.compensationlist, null);
				TextView title = (TextView) convertView
						.findViewById(R.id.title);
				TextView AuditState = (TextView) convertView
						.findViewById(R.id.compensation);
				TextView time = (TextView) convertView.findViewById(R.id.time);
				
				viewHolder.tv = title;
				viewHolder.tvtv = AuditState;
				viewHolder.cdid = time;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv.setText("理赔车辆车牌："
					+ items.get(position).getOwnerCardNo());
			
			// AuditState values 1 to 5 map to: waiting for details, pending review, awaiting
			// payment, review failed, and paid. Any other number leaves whatever text the recycled
			// row already had, and a non-integer string throws.
			if(Integer.valueOf(items.get(position).getAuditState())==1){
				viewHolder.tvtv.setText("理赔进度： " + "等待具体信息提交");
			}
			if(Integer.valueOf(items.get(position).getAuditState())==2){
				viewHolder.tvtv.setText("理赔进度： " + "待审核");
			}
			if(Integer.valueOf(items.get(position).getAuditState())==3){
				viewHolder.tvtv.setText("理赔进度： " + "等待打款");
			}
			if(Integer.valueOf(items.get(position).getAuditState())==4){
				viewHolder.tvtv.setText("理赔进度： " + "审核失败");
			}
			if(Integer.valueOf(items.get(position).getAuditState())==5){
				viewHolder.tvtv.setText("理赔进度： " + "已打款");
			}
			viewHolder.cdid.setText(items.get(position).getCreateTime());
			
			return convertView;
		}
	}
}
