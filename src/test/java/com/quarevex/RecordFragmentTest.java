/*
 * Opens the records tab and checks today's totals and rows from the stub data. It then checks that
 * tapping a row's time opens that row's stay detail, that tapping another row moves the detail
 * there, and that tapping the open row again closes it.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsanix.TimeUtil;
import com.cymezo.PPparking.AppTestCase;
import com.cymezo.PPparking.R;
import com.dalrolin.CurrentData;
import com.example.qiu.myActivity.FirstActivity;

import java.util.Map;

import org.junit.Test;

public class RecordFragmentTest extends AppTestCase {

    /**
     * Reads from a view rather than an activity, so that fields inside the fragment container or a
     * single list row can be checked.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysRecordsOpenOneAtATime() throws Exception {
        FirstActivity first = home("zhang", "123456");
        touch(first.findViewById(R.id.record_layout));
        await(() -> first.getFragmentManager().findFragmentById(R.id.fragment_content) instanceof RecordFragment);
        View screen = first.findViewById(R.id.fragment_content);
        // The 20.0 in cash and the 30.0 online add up to this 50.0 total.
        assertEquals("50.0", text(screen, R.id.record_total_money));
        assertEquals("20.0", text(screen, R.id.record_cash_number));
        assertEquals("30.0", text(screen, R.id.record_online_number));
        assertEquals("2.0", text(screen, R.id.record_return_number));

        ListView list = (ListView) screen.findViewById(R.id.record_list);
        shadowOf(list).populateItems();
        assertEquals(4, list.getCount());
        View row = list.getChildAt(1);
        // Row 1 is checked against entry 1 of CurrentData.list_record, so the list keeps that
        // list's order.
        Map<String, Object> record = CurrentData.list_record.get(1);
        assertEquals("粤A6F234", text(row, R.id.record_LP_num));
        assertEquals("15元", text(row, R.id.record_cos_money));
        // in_out_time holds the entry and exit times joined by "--". The row shows the part before
        // it through TimeUtil.friendly_time.
        String in = ((String) record.get("in_out_time")).split("--")[0];
        assertEquals(TimeUtil.friendly_time(in), text(row, R.id.record_LP_time));
        assertEquals(View.GONE, row.findViewById(R.id.car_stay_time_detail).getVisibility());

        row.findViewById(R.id.record_LP_time).performClick();
        shadowOf(list).populateItems();
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.car_stay_time_detail).getVisibility());
        // The opened detail shows the whole in_out_time string.
        assertEquals(record.get("in_out_time"), text(list.getChildAt(1), R.id.record_car_stay_time));

        list.getChildAt(2).findViewById(R.id.record_LP_time).performClick();
        shadowOf(list).populateItems();
        // Opening row 2 closes row 1, so at most one detail is open.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.car_stay_time_detail).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.car_stay_time_detail).getVisibility());

        list.getChildAt(2).findViewById(R.id.record_LP_time).performClick();
        shadowOf(list).populateItems();
        // Tapping the open row again closes it.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.car_stay_time_detail).getVisibility());
    }
}
