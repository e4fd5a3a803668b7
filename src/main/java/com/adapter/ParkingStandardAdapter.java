/*
 * Binds parking fee rules, each with a time span, a charge and a detail text, to list rows. Each
 * row view is inflated once and its views are cached in the MyItem holder in the view's tag.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymezo.PPparking.R;

import java.util.List;
import java.util.Map;

public class ParkingStandardAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    private View parkingStandardView;
    /**
     * Holder fields are package-private; they are only read and written inside getView.
     */
    public final class MyItem {
        TextView time, charge, detail;
    }

    public ParkingStandardAdapter(Context context, List<Map<String, Object>> data, View parkingStandardView) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
        this.parkingStandardView = parkingStandardView;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyItem myItem;
        // A recycled row reuses its holder, so only the texts are set again below.
        if (convertView == null) {
            myItem = new MyItem();
            convertView = layoutInflater.inflate(R.layout.item_parking_standard, null);
            myItem.time = (TextView) convertView.findViewById(R.id.item_parking_standard_time);
            myItem.charge = (TextView) convertView.findViewById(R.id.item_parking_standard_charge);
            myItem.detail = (TextView) convertView.findViewById(R.id.item_parking_standard_detail);
            convertView.setTag(myItem);
        } else {
            myItem = (MyItem) convertView.getTag();
        }
        // Each row map must contain non-null values for all three keys, since toString is called
        // on each; any Object is shown through its toString.
        myItem.time.setText(data.get(position).get("parking_standard_time").toString());
        myItem.charge.setText(data.get(position).get("parking_standard_charge").toString());
        myItem.detail.setText(data.get(position).get("parking_standard_detail").toString());
        return convertView;
    }
}
