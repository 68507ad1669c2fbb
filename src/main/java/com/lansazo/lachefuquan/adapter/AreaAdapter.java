package com.lansazo.lachefuquan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansazo.lachefuquan.base.CarInfo;

import java.util.List;

/**
 * 区域列表
 */
public class AreaAdapter extends BaseAdapter {
	private List<CarInfo> items;
	private Context mContext;

	public AreaAdapter(List<CarInfo> items, Context context) {
		this.items = items;
		this.mContext = context;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = convertView == null ? new TextView(mContext) : (TextView) convertView;
		text.setPadding(30, 30, 30, 30);
		text.setText(items.get(position).getAreaName());
		return text;
	}
}
