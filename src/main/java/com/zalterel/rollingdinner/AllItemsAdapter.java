/*
 * Binds the activity's item list to rows of the allit_list layout, showing each item's name and
 * description and wiring its add and search icons. The list is held by reference, so the owning
 * activity changes it and calls notifyDataSetChanged to refresh the rows.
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

public class AllItemsAdapter extends BaseAdapter {

    protected List<Item> adapterList = null;
    protected Context context = null;

    public AllItemsAdapter(Context context, List<Item> adapterList) {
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
        // Row ids are positions, not stable item ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused; a new row is inflated only when none is offered.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.allit_list, null, true);
        }
        Item item = adapterList.get(position);
        TextView title = (TextView) view.findViewById(R.id.name);
        TextView descp = (TextView) view.findViewById(R.id.descrp);
        title.setText(item.getName());
        ImageView image = (ImageView) view.findViewById(R.id.iconImg);
        ImageView add = (ImageView) view.findViewById(R.id.addImg);
        // The Item itself handles taps on these icons; setting the listener on every bind keeps a
        // recycled row from calling back into the item it showed before.
        add.setOnClickListener(null);
        add.setOnClickListener(item);
        // In-stock items get the disabled icon, so they cannot be added again from this row.
        if (item.hasInStock()) {
            add.setImageResource(R.drawable.ic_koadd);
            add.setEnabled(false);
        } else {
            add.setImageResource(R.drawable.ic_okadd);
            add.setEnabled(true);
        }
        ImageView search = (ImageView) view.findViewById(R.id.searchImg);
        search.setOnClickListener(null);
        search.setOnClickListener(item);
        descp.setText(item.getDescription());
        return view;
    }

}
