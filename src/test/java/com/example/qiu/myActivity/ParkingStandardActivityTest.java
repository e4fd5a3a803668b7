/*
 * Checks the charging-standard screen. Its list shows three rows, and the first gives the time
 * band, the hourly price and the rounding rule. The tip line states the daily cap, with only the
 * amount coloured orange, and the back view closes the screen.
 */
package com.example.qiu.myActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cymezo.PPparking.AppTestCase;
import com.cymezo.PPparking.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ParkingStandardActivityTest extends AppTestCase {

    @Test
    public void showsRowsAndColouredTipThenCloses() throws Exception {
        ParkingStandardActivity standard = Robolectric.buildActivity(ParkingStandardActivity.class).setup().get();
        ListView list = (ListView) standard.findViewById(R.id.parking_standard_list);
        // The test waits on the child count rather than reading at once, so rows that arrive after
        // setup are still counted.
        await(() -> list.getChildCount() == 3);
        View row = list.getChildAt(0);
        assertEquals("1小时以内", ((TextView) row.findViewById(R.id.item_parking_standard_time)).getText());
        assertEquals("5.00元/1小时", ((TextView) row.findViewById(R.id.item_parking_standard_charge)).getText());
        assertEquals("不足一小时，按一小时计算", ((TextView) row.findViewById(R.id.item_parking_standard_detail)).getText());

        // The tip must be a Spanned, since the colour is carried as a span and not as the whole
        // view's text colour.
        Spanned tip = (Spanned) ((TextView) standard.findViewById(R.id.parking_standard_tip)).getText();
        assertEquals("当日收费最高不超过50.00元", tip.toString());
        // Takes the first colour span; its start and end must cut out just the figure 50.00 from
        // the tip text.
        ForegroundColorSpan span = tip.getSpans(0, tip.length(), ForegroundColorSpan.class)[0];
        assertEquals("50.00", tip.subSequence(tip.getSpanStart(span), tip.getSpanEnd(span)).toString());
        assertEquals(Color.parseColor("#ffa036"), span.getForegroundColor());

        standard.findViewById(R.id.parking_standard_back).performClick();
        assertTrue(standard.isFinishing());
    }
}
