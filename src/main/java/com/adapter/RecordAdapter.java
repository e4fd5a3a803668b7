/*
 * Binds parking records (plate, time span, stay time and fee) to list rows, of which at most one
 * is expanded. Tapping a row's time text toggles expandPosition and refreshes the list. getView
 * then gives the expanded row a down arrow, its detail block and a shadow background, and gives
 * all other rows an up arrow, a hidden detail block and no background.
 */
package com.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymezo.PPparking.R;

import java.util.List;
import java.util.Map;

public class RecordAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    private View recordView;
    /**
     * Static, so the expanded position is shared by all RecordAdapter instances and is still set
     * when a new adapter is created.
     */
    private static int expandPosition = -1;
    public final class RecordItem {
        public LinearLayout details,record_list_item;
        public TextView LP_num,
                LP_time,
                cos_money,
                car_stay_time,
                car_stay_time_label
        ;
    }

    public RecordAdapter(Context context, List<Map<String, Object>> data, View recordView) {
        this.data = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.recordView = recordView;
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
        RecordItem recordItem;
        if (convertView == null) {
            recordItem = new RecordItem();
            convertView = layoutInflater.inflate(R.layout.item_record, null);
            recordItem.LP_num = (TextView) convertView.findViewById(R.id.record_LP_num);
            recordItem.LP_time = (TextView) convertView.findViewById(R.id.record_LP_time);
            recordItem.cos_money = (TextView) convertView.findViewById(R.id.record_cos_money);
            recordItem.car_stay_time_label = (TextView) convertView.findViewById(R.id.record_car_stay_time_label);
            recordItem.car_stay_time = (TextView) convertView.findViewById(R.id.record_car_stay_time);
            recordItem.details = (LinearLayout) convertView.findViewById(R.id.car_stay_time_detail);
            recordItem.record_list_item = (LinearLayout) convertView.findViewById(R.id.list_item);
            convertView.setTag(recordItem);
        } else {
            recordItem = (RecordItem) convertView.getTag();
        }
        // The casts require lp_number, time_step, in_out_time and fee to be stored as Strings.
        recordItem.LP_num.setText((String) data.get(position).get("lp_number"));
        recordItem.LP_time.setText((String) data.get(position).get("time_step"));

        recordItem.car_stay_time.setText((String) data.get(position).get("in_out_time"));
        // String concatenation turns a missing fee into the text null followed by the unit.
        recordItem.cos_money.setText((String) data.get(position).get("fee") + "元");
        // A new listener on each bind keeps a recycled row tied to its current position.
        recordItem.LP_time.setOnClickListener(new OnLvItemClickListener(position));
        Drawable nav_down;
        // Both branches set the arrow, visibility and background, so a recycled row never keeps
        // the expanded look of the row it showed before.
        if (expandPosition == position) {
            nav_down = recordView.getResources().getDrawable(R.mipmap.icon_down);
            nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());
            recordItem.LP_time.setCompoundDrawables(null, null, nav_down, null);
            recordItem.details.setVisibility(View.VISIBLE);
            recordItem.record_list_item.setBackground(recordView.getResources().getDrawable(R.drawable.my_shadow));
        } else {
            Drawable nav_up = recordView.getResources().getDrawable(R.mipmap.icon_up);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            recordItem.LP_time.setCompoundDrawables(null, null, nav_up, null);
            recordItem.details.setVisibility(View.GONE);
            recordItem.record_list_item.setBackground(null);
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
            // Tapping the expanded row collapses it; tapping any other row moves the expansion
            // there. Example: with row 2 expanded, tapping row 5 gives 5, and tapping row 5 again
            // gives -1.
            if (expandPosition == position)
                expandPosition = -1;
            else
                expandPosition = position;
            notifyDataSetChanged();
        }
    }
}
