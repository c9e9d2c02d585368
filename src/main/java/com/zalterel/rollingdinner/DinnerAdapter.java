/*
 * Shows a list of Dinner objects in a ListView, one row per dinner with its name and description.
 * The adapter keeps the list the caller passed in, so it sees later edits to that list.
 */
package com.zalterel.rollingdinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Wraps the recipes EventList fills. Changes show only after notifyDataSetChanged.
 */
public class DinnerAdapter extends BaseAdapter {

	protected Context context;
	protected List<Dinner> adapterList;

	public DinnerAdapter(Context context, List<Dinner> adapterList) {
		this.context = context;
		this.adapterList = adapterList;
	}

	@Override
	public int getCount() {
		return adapterList.size();
	}

	@Override
	public Object getItem(int position) {
		return adapterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the ID, so an ID stays with a row slot, not with a dinner.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused as it is, and dinner_list is inflated only when convertView is
		// null. Both TextViews are set on every call, so a reused row never keeps old text.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.dinner_list, null, true);
		}
		Dinner dinner = adapterList.get(position);
		((TextView) view.findViewById(R.id.name)).setText(dinner.getName());
		((TextView) view.findViewById(R.id.descrp)).setText(dinner.getDescription());
		return view;
	}

}
