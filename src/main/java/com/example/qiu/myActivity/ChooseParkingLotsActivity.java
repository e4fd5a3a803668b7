/*
 * Lists the locally stored parking lots of the company in CurrentData.company_id, giving each row
 * a map with the lot's name and id for ParkingLotsAdapter.
 */
package com.example.qiu.myActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.adapter.ParkingLotsAdapter;
import com.cymezo.PPparking.R;
import com.dalrolin.CurrentData;
import com.dataBase.DBHandler;
import com.dataBase.ParkingLotInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseParkingLotsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_parking_lots);
        //本公司的停车场
        List<Map<String, Object>> data = new ArrayList<>();
        // CurrentData.company_id must already hold the company whose lots should be shown when
        // onCreate runs.
        for (ParkingLotInfo parkingLotInfo : new DBHandler(getBaseContext()).getAllParkingLots(CurrentData.company_id)) {
            Map<String, Object> map = new HashMap<>();
            map.put("parking_lot_name", parkingLotInfo.getParking_lot_name());
            map.put("parking_lot_id", parkingLotInfo.getParking_lot_id());
            data.add(map);
        }
        ListView listView = (ListView) findViewById(R.id.parking_lots_list);
        // As in the cashier list, the adapter receives the ListView and this activity in addition
        // to the data.
        listView.setAdapter(new ParkingLotsAdapter(this, data, listView, this));
    }
}
