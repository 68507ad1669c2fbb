package com.lansazo.lachefuquan.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选项列表
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout layout;

	public enum SheetItemColor {
		Blue("#037BFF");

		private String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout sheet = new LinearLayout(context);
		sheet.setOrientation(LinearLayout.VERTICAL);
		sheet.addView(layout);
		TextView cancel = new TextView(context);
		cancel.setText("取消");
		cancel.setPadding(0, 30, 0, 30);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sheet.addView(cancel);
		dialog = new Dialog(context);
		dialog.setContentView(sheet);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
		final int index = layout.getChildCount() + 1;
		TextView item = new TextView(context);
		item.setText(strItem);
		item.setTextColor(Color.parseColor(color.getName()));
		item.setPadding(0, 30, 0, 30);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(index);
				dialog.dismiss();
			}
		});
		layout.addView(item);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
