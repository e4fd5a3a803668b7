/*
 * Shows the cars now in the parking lot as a list, read from CurrentData.list_car_in_parking_lot,
 * which HomeFragment's background task fills. The list is bound once, when the view is created.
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

import com.adapter.CarAdapter;
import com.cymezo.PPparking.R;
import com.dalrolin.CurrentData;
import com.calsanix.HttpRequest;

public class CarFragment extends Fragment {

    private HttpRequest httpRequest = null;
    private ListView listView = null;
    private View view = null;

    /**
     * A null list skips even the findViewById, so listView stays null. An empty list leaves the
     * ListView without an adapter, so no rows appear.
     */
    private void initList(View v) {

        if (CurrentData.list_car_in_parking_lot != null) {
            listView = (ListView) v.findViewById(R.id.car_list);
            if (!CurrentData.list_car_in_parking_lot.isEmpty()) {
                listView.setAdapter(new CarAdapter(v.getContext(), CurrentData.list_car_in_parking_lot, v));
                listView.setItemsCanFocus(true);
                // Item clicks only log the position. CarAdapter gets the context, the list and the
                // root view for its rows.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.i("点击", String.valueOf(position));
                    }
                });
            }
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i("CarFragment", "ok");
        view = inflater.inflate(R.layout.layout_car, container, false);

        //为fragment中的listView赋值
        initList(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("CarFragment", "onDestroy");
    }


}
