/*
 * Lists parking lots by name with a check icon, and marks the lot whose name equals
 * CurrentData.parking_lot_name. Tapping a name stores its position and refreshes the list. When
 * getView binds that row, it compares the chosen name with the current one. If they differ, it
 * copies the lot's id and name into CurrentData, sets need_update and saves the lot id for the
 * current cashier through DBHandler. Either way the activity is then finished.
 */
package com.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dataBase.DBHandler;
import com.cymezo.PPparking.R;
import com.dalrolin.CurrentData;

import java.util.List;
import java.util.Map;

public class ParkingLotsAdapter extends BaseAdapter {
    private Activity activity = null;
    private Context context;
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    private View parkingLotsView;
    /**
     * -1 matches no position, so nothing is treated as chosen until a tap sets it.
     */
    private int expandPosition;
    private DBHandler dbHandler = null;
    /**
     * Seeded from CurrentData, then overwritten with the tapped row's values when that row is
     * bound.
     */
    private int parking_lot_id;
    private String parking_lot_name;

    private final class MyItem {
        public TextView parking_lot_name;
    }

    public ParkingLotsAdapter(Context context, List<Map<String, Object>> data, View parkingLotsView, Activity activity) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
        this.parkingLotsView = parkingLotsView;
        this.activity = activity;
        parking_lot_id = CurrentData.parking_lot_id;
        parking_lot_name = CurrentData.parking_lot_name;
        expandPosition = -1;
        dbHandler = new DBHandler(context);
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
        if (convertView == null) {
            myItem = new MyItem();
            convertView = layoutInflater.inflate(R.layout.item_parking_lots, null);
            myItem.parking_lot_name = (TextView) convertView.findViewById(R.id.parking_lots_name);
            convertView.setTag(myItem);
        } else {
            myItem = (MyItem) convertView.getTag();
        }
        // toString requires every row to hold a non-null parking_lot_name.
        myItem.parking_lot_name.setText(data.get(position).get("parking_lot_name").toString());
        myItem.parking_lot_name.setOnClickListener(new OnLvItemClickListener(position));
        Drawable nav_selected;
        if (expandPosition == position) {
            parking_lot_name = data.get(position).get("parking_lot_name").toString();
            // The unboxing cast requires parking_lot_id to be stored as an Integer.
            parking_lot_id = (int) data.get(position).get("parking_lot_id");
            nav_selected = parkingLotsView.getResources().getDrawable(R.mipmap.icon_selected);
            nav_selected.setBounds(0, 0, nav_selected.getMinimumWidth(), nav_selected.getMinimumHeight());
            myItem.parking_lot_name.setCompoundDrawables(null, null, nav_selected, null);
            // Lots are compared by name, not id, so a different lot with the same name counts as
            // no change. TextUtils.equals also treats two nulls as equal.
            if (TextUtils.equals(parking_lot_name, CurrentData.parking_lot_name)) {
                Log.i("没有更换停车场", "error");
                activity.finish();
            } else {
                Log.i("更换停车场", "ok");
                CurrentData.parking_lot_id = parking_lot_id;
                CurrentData.parking_lot_name = parking_lot_name;
                CurrentData.need_update = true;
                // Saves the new lot under the current cashier before the screen closes.
                dbHandler.updateParkingLotId(CurrentData.casher_id, CurrentData.parking_lot_id);
                activity.finish();
            }
        } else {
            Drawable nav_normal = parkingLotsView.getResources().getDrawable(R.mipmap.choicenormal);
            nav_normal.setBounds(0, 0, nav_normal.getMinimumWidth(), nav_normal.getMinimumHeight());
            myItem.parking_lot_name.setCompoundDrawables(null, null, nav_normal, null);
        }
        // Compares the displayed text, not the id, so the current lot's row is marked on every
        // bind, including before any tap.
        if(TextUtils.equals(myItem.parking_lot_name.getText(), CurrentData.parking_lot_name)) {
            nav_selected = parkingLotsView.getResources().getDrawable(R.mipmap.icon_selected);
            nav_selected.setBounds(0, 0, nav_selected.getMinimumWidth(), nav_selected.getMinimumHeight());
            myItem.parking_lot_name.setCompoundDrawables(null, null, nav_selected, null);
        }
        return convertView;
    }

    class OnLvItemClickListener implements View.OnClickListener {
        private int position;

        public OnLvItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            expandPosition = position;
            notifyDataSetChanged();
        }
    }
}
