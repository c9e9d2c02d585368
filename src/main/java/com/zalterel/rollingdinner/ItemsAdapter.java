/*
 * Binds the activity's own item list to rows built from item_list. It keeps that same List
 * reference, so notifyDataSetChanged after the list changes redraws the rows. Each row's expiry
 * and delete icons use the row's Item as their click listener.
 */
package com.zalterel.rollingdinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ItemsAdapter extends BaseAdapter {

	protected Context context;
	protected List<Item> adapterList;
	
	public ItemsAdapter(Context context, List<Item> adapterList) {
	    this.context = context;
	    this.adapterList = adapterList;
	}

	/**
	 * Returns the number of items in the list.
	 */
	@Override
	public int getCount() {
	    return adapterList.size();
	}
	
	/**
	 * Returns the element in the list in the selected position.
	 */
	@Override
	public Object getItem(int position) {
	    return adapterList.get(position);
	}

	@Override
	public long getItemId(int position) {
	    // The position serves as the id, so ids are not stable across removals.
	    return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
	    
	    // A recycled row is reused, and a new one is inflated only when none is passed in.
	    if(convertView == null){
	    	LayoutInflater inflater = LayoutInflater.from(context);
	        view = inflater.inflate(R.layout.item_list, null, true);
	    }
	    
	    Item item = adapterList.get(position);
	    
	    TextView textName = (TextView)view.findViewById(R.id.name);
	    TextView textDescription = (TextView)view.findViewById(R.id.descrp);
	    
	    textName.setText(item.getName());
	    
	    ImageView img = (ImageView)view.findViewById(R.id.iconImg);
	    ImageView exp = (ImageView)view.findViewById(R.id.expiresImg);
	    // The listener is rebound on every call because a recycled row may still point at another
	    // item.
	    exp.setOnClickListener(null);
	    exp.setOnClickListener(item);	    
	    // A dated item shows ic_expires and an undated one ic_clock. Items without the expiry flag
	    // get a transparent, disabled icon.
	    if (item.isExpires()) {
	    	exp.setImageResource(item.hasDate()?R.drawable.ic_expires:R.drawable.ic_clock);
	    	exp.setEnabled(true);
	    } else {
	    	exp.setImageResource(android.R.color.transparent);
	    	exp.setEnabled(false);
	    }
	    ImageView del = (ImageView)view.findViewById(R.id.deleteImg);
	    del.setOnClickListener(null);
	    del.setOnClickListener(item);
	    
	    // getDescription returns the name, so both text views show the same text.
	    textDescription.setText(item.getDescription());
	    
	    return view;
	}

}
