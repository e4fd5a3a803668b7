/*
 * Shows the parking fee table as a list of in-memory rows drawn by ParkingStandardAdapter, plus a
 * daily-cap note with its amount in orange; the back button closes the screen.
 */
package com.example.qiu.myActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.ParkingStandardAdapter;
import com.cymezo.PPparking.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParkingStandardActivity extends AppCompatActivity {
    private ImageButton back = null;
    private ListView listView = null;
    private TextView tip = null;


    /**
     * Builds the rows the adapter reads. Each row is a map keyed by parking_standard_time,
     * parking_standard_charge and parking_standard_detail, and the loop adds three identical rows.
     */
    public List<Map<String ,Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<>();
        //暂时写三个测试数据
        for(int i = 0; i < 3; i++) {
            Map<String ,Object> map = new HashMap<>();
            map.put("parking_standard_time", "1小时以内");
            map.put("parking_standard_charge", "5.00元/1小时");
            map.put("parking_standard_detail", "不足一小时，按一小时计算");

            list.add(map);
        }
        return list;
    }
    private void initList() {
        listView = (ListView)findViewById(R.id.parking_standard_list);
        List<Map<String, Object>> data = getData();
        // The adapter receives the ListView along with the rows. Item focus is enabled so that
        // focusable views inside a row can take focus.
        listView.setAdapter(new ParkingStandardAdapter(getApplicationContext(), data, listView));
        listView.setItemsCanFocus(true);
    }

    private void setTip() {
        tip = (TextView)findViewById(R.id.parking_standard_tip);

        String tip0 = "当日收费最高不超过50.00元";
        int len = tip0.length();
        // Colours from index 9 up to, but not including, the last character, so the text must be
        // longer than 11 characters. The current text has 15 characters, so 13 > 9 holds and the
        // span covers indices 9 to 13, the amount 50.00, leaving the final unit character
        // uncoloured. A shorter text is shown plain.
        if(len - 2> 9) {//为了兼容多位数
            SpannableStringBuilder style = new SpannableStringBuilder(tip0);
            //将数字变色
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa036"))
                    , 9, len - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tip.setText(style);
        }else
            tip.setText(tip0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_standard);

        initList();
        setTip();

        back = (ImageButton)findViewById(R.id.parking_standard_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
