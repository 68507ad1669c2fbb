package com.lansazo.lachefuquan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.activity.AddCardActivity;

/**
 * 持车证分页的最后一页：添加持车证
 */
public class AddFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add, container, false);
		view.findViewById(R.id.add_carcard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AddCardActivity.class));
			}
		});
		return view;
	}
}
