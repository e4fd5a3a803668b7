/*
 * Lists every Casher record stored in the local database. Each record becomes a map of its name,
 * account, cashier id, company id and parking lot id, and the list of maps is handed to
 * ChangeUserAdapter along with the ListView.
 */
package com.example.qiu.myActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.adapter.ChangeUserAdapter;
import com.cymezo.PPparking.R;
import com.dataBase.Casher;
import com.dataBase.DBHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeUserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user);
        //本机登录过的收费员
        List<Map<String, Object>> data = new ArrayList<>();
        // A new map is built for each Casher, in the order getAllCashers returns them; if there
        // are no records the list is empty.
        for (Casher casher : new DBHandler(getBaseContext()).getAllCashers()) {
            Map<String, Object> map = new HashMap<>();
            map.put("casher_name", casher.getCasher_name());
            map.put("casher_account", casher.getCasher_account());
            map.put("casher_id", casher.getCasher_id());
            map.put("company_id", casher.getCompany_id());
            map.put("parking_lot_id", casher.getParking_lot_id());
            data.add(map);
        }
        ListView listView = (ListView) findViewById(R.id.change_user_list);
        // Besides the data, the adapter receives the ListView itself and this activity, passed
        // both as context and as a separate argument.
        listView.setAdapter(new ChangeUserAdapter(this, data, listView, this));
    }
}
