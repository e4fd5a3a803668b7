/*
 * Opens the car tab of the home screen and sends cars out of the lot through each row's confirm
 * dialog. The test checks the list, the toast and need_update after each leave, once with nothing
 * listening at the server's address. It then returns to the home tab to see the free-space count
 * after the refetch.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cymezo.PPparking.AppTestCase;
import com.cymezo.PPparking.R;
import com.dalrolin.CurrentData;
import com.example.qiu.myActivity.FirstActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import parkingstub.SharedServer;

public class CarFragmentTest extends AppTestCase {

    /**
     * Checks that the latest dialog shows the same plate as the chosen row, then confirms through
     * the dialog's button.
     */
    private static void confirmLeave(ListView list, int row) {
        list.getChildAt(row).findViewById(R.id.car_leave).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(((TextView) list.getChildAt(row).findViewById(R.id.LPTextView)).getText(),
                ((TextView) tip.findViewById(R.id.textView5)).getText());
        // Clears older toasts so that a toast left from an earlier step cannot satisfy the
        // caller's next await at once.
        ShadowToast.reset();
        tip.findViewById(R.id.button).performClick();
    }

    @Test
    public void carsLeaveTheLot() throws Exception {
        FirstActivity first = home("zhang", "123456");
        touch(first.findViewById(R.id.car_layout));
        await(() -> first.getFragmentManager().findFragmentById(R.id.fragment_content) instanceof CarFragment);
        ListView list = (ListView) first.findViewById(R.id.car_list);
        shadowOf(list).populateItems();
        assertEquals(3, list.getCount());
        assertEquals("粤A8K123", ((TextView) list.getChildAt(0).findViewById(R.id.LPTextView)).getText());
        // The row shows the same time string as the matching entry in CurrentData's car list.
        assertEquals(CurrentData.list_car_in_parking_lot.get(0).get("LP_time"),
                ((TextView) list.getChildAt(0).findViewById(R.id.LP_time)).getText().toString());

        confirmLeave(list, 0);
        await(() -> "粤A8K123 已经驶离".equals(toast()));
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        assertEquals("粤B5C678", ((TextView) list.getChildAt(0).findViewById(R.id.LPTextView)).getText());
        assertTrue(CurrentData.need_update);

        // With the server stopped the request fails and the app toasts 网络错误; await throws a
        // checked exception, which the Runnable has to wrap.
        SharedServer.withoutServer(() -> {
            confirmLeave(list, 0);
            try {
                await(() -> "网络错误".equals(toast()));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The failed leave keeps both rows.
        assertEquals(2, list.getCount());
        View label = first.findViewById(R.id.more_than_3_label);
        assertEquals(View.GONE, label.getVisibility());

        confirmLeave(list, 1);
        // The label turns visible as soon as the leave is confirmed, before the reply has been
        // awaited.
        assertEquals(View.VISIBLE, label.getVisibility());
        await(() -> "粤S3D901 已经驶离".equals(toast()));

        // home fetches again when shown: two cars fewer in the lot
        touch(first.findViewById(R.id.home_layout));
        await(() -> !CurrentData.need_update && CurrentData.free_parking_lot == 49);
    }
}
