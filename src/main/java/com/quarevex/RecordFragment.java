/*
 * Shows today's charge totals and the charge-record list for the current lot, taken from
 * CurrentData, which HomeFragment's GetDataTask fills. onCreateView looks up every view first and
 * only then fills the totals and binds the list, since both helpers use those fields. The data is
 * read once per view creation and is not refreshed while the view lives.
 */
package com.quarevex;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.RecordAdapter;
import com.cymezo.PPparking.R;
import com.dalrolin.CurrentData;

public class RecordFragment extends Fragment {

    private ListView listView = null;
    private TextView record_total_money = null;
    private TextView record_cash_number = null;
    private TextView record_online_number = null;
    private TextView record_return_number = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i("RecordFragment", "ok");
        View view = inflater.inflate(R.layout.layout_record, container,false);

        listView = (ListView) view.findViewById(R.id.record_list);
        record_total_money =(TextView) view.findViewById(R.id.record_total_money);
        record_cash_number =(TextView) view.findViewById(R.id.record_cash_number);
        record_online_number =(TextView) view.findViewById(R.id.record_online_number);
        record_return_number =(TextView) view.findViewById(R.id.record_return_number);

        initData();
        initList(view);

        return view;
    }

    /**
     * Each total is an int taken from the server's charge-record reply and shown as decimal text,
     * e.g. a total_fee of 350 shows "350".
     */
    private void initData(){
        record_total_money.setText(String.valueOf(CurrentData.total_fee));
        record_cash_number.setText(String.valueOf(CurrentData.cash_fee));
        record_online_number.setText(String.valueOf(CurrentData.electronic_fee));
        record_return_number.setText(String.valueOf(CurrentData.refund_fee));
    }
    /**
     * A null list, meaning getTodayChargeRecord has built none, only logs and returns. An empty
     * list leaves the ListView without an adapter, so nothing is shown in either case.
     */
    private void initList(View v) {

        if(CurrentData.list_record == null) {
            Log.i("list record","null");
            return;
        }

        if (!CurrentData.list_record.isEmpty()) {
            listView.setAdapter(new RecordAdapter(v.getContext(), CurrentData.list_record, v));
            listView.setItemsCanFocus(true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.i("点击", String.valueOf(position));
                }
            });

        }
    }


}
