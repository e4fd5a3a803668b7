/*
 * Lists cashier accounts by name and account, each with a check icon. The row of the cashier in
 * CurrentData.casher_id always shows as selected. Tapping a row's check view stores its position
 * in expandPosition and refreshes the list. When getView then binds that row, a different cashier
 * is switched in: its cashier, company and parking lot ids go into CurrentData, the cashier id is
 * saved through DBHandler, the parking lot name is looked up, and both this activity and the one
 * registered as SetToolActivity are finished.
 */
package com.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dataBase.DBHandler;
import com.dataBase.ParkingLotInfo;
import com.cymezo.PPparking.R;
import com.dalrolin.ActivityManager;
import com.dalrolin.CurrentData;

import java.util.List;
import java.util.Map;

public class ChangeUserAdapter extends BaseAdapter {
    private Activity activity = null;
    private Context context;
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    private View changeUserView;
    /**
     * -1 matches no position, so no row is treated as tapped until a click sets it.
     */
    private int expandPosition;
    private DBHandler dbHandler = null;
    /**
     * These are seeded from CurrentData in the constructor, but getView overwrites them with each
     * bound row's values.
     */
    private int casher_id;
    private int company_id;
    private String casher_name;
    private String casher_account;
    private final class MyItem {
        public TextView item_username_name, item_username_count, item_username_check;
    }

    public ChangeUserAdapter(Context context, List<Map<String, Object>> data, View changeUserView, Activity activity) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
        this.changeUserView = changeUserView;
        this.activity = activity;
        dbHandler = new DBHandler(context);
        expandPosition = -1;
        casher_id = CurrentData.casher_id;
        casher_name = CurrentData.casher_name;
        company_id = CurrentData.company_id;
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
            convertView = layoutInflater.inflate(R.layout.item_username, null);
            myItem.item_username_name = (TextView) convertView.findViewById(R.id.item_username_name);
            myItem.item_username_count = (TextView) convertView.findViewById(R.id.item_username_count);
            myItem.item_username_check = (TextView) convertView.findViewById(R.id.item_username_check);
            convertView.setTag(myItem);
        } else {
            myItem = (MyItem) convertView.getTag();
        }
        // Each row map must hold casher_name and casher_account as Strings, and casher_id,
        // company_id and parking_lot_id as Integers for the unboxing casts below.
        casher_name = (String) data.get(position).get("casher_name");
        casher_account = (String) data.get(position).get("casher_account");
        myItem.item_username_name.setText(casher_name);
        myItem.item_username_count.setText(casher_account);
        // A new listener on each bind captures this row's position, so recycled views report the
        // correct row.
        myItem.item_username_check.setOnClickListener(new OnLvItemClickListener(position));
        Drawable nav_selected;
        // True only while binding the row whose check view was last tapped; the switch runs here
        // as a side effect of notifyDataSetChanged.
        if (position == expandPosition) {
            nav_selected = changeUserView.getResources().getDrawable(R.mipmap.icon_selected);
            nav_selected.setBounds(0, 0, nav_selected.getMinimumWidth(), nav_selected.getMinimumHeight());
            myItem.item_username_check.setCompoundDrawables(null, null, nav_selected, null);
            /**
             * 切换数据库
             */
            casher_id = (int) data.get(position).get("casher_id");
            // If the tapped cashier is already current, only the icon changes and the screens stay
            // open. Example: current id 5, tapped row id 7, so the switch runs; tapped row id 5,
            // so nothing is switched.
            if (casher_id != CurrentData.casher_id) {
                Log.i("开始切换", "ok");
                CurrentData.casher_id = (int) data.get(position).get("casher_id");
                CurrentData.casher_name = (String) data.get(position).get("casher_name");
                CurrentData.company_id = (int) data.get(position).get("company_id");
                CurrentData.parking_lot_id = (int) data.get(position).get("parking_lot_id");
                CurrentData.need_update = true;
                dbHandler.addCurrentCasherID(CurrentData.casher_id);
                ParkingLotInfo parkingLotInfo = dbHandler.getAParkingLot(CurrentData.parking_lot_id);
                // If the local database has no such lot, parking_lot_id becomes -1 and
                // parking_lot_name keeps its previous value.
                if(parkingLotInfo != null)
                    CurrentData.parking_lot_name = parkingLotInfo.getParking_lot_name();
                else
                    CurrentData.parking_lot_id = -1;
                // Both screens are closed after the switch, the second being found by its
                // registered name.
                activity.finish(); //自杀
                ActivityManager.getActivity("SetToolActivity").finish(); //他杀
            }

        } else {
            Drawable nav_normal = changeUserView.getResources().getDrawable(R.mipmap.choicenormal);
            nav_normal.setBounds(0, 0, nav_normal.getMinimumWidth(), nav_normal.getMinimumHeight());
            myItem.item_username_check.setCompoundDrawables(null, null, nav_normal, null);
        }
        // Runs for every row whether or not it was tapped, so before any tap the current cashier's
        // row already shows the selected icon.
        int item_casher_id = (int) data.get(position).get("casher_id");
        if(item_casher_id == CurrentData.casher_id) {
            Log.i("相同", "..");
            nav_selected = changeUserView.getResources().getDrawable(R.mipmap.icon_selected);
            nav_selected.setBounds(0, 0, nav_selected.getMinimumWidth(), nav_selected.getMinimumHeight());
            myItem.item_username_check.setCompoundDrawables(null, null, nav_selected, null);
        }
        else
            Log.i("不同", "..");
        return convertView;
    }

    /**
     * Only records the tapped position and forces a rebind; the actual selection is applied in
     * getView.
     */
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
