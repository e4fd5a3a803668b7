/*
 * Drives the lot chooser opened from the home screen's change_parking view and checks both ways
 * out of it. Picking the lot already in use only closes the chooser. Picking the other lot closes
 * it, stores the new id in CurrentData and in the saved cashier row, and the home screen then
 * shows that lot's name and counts. The two helpers read a row's name view and the drawable at its
 * end.
 */
package com.example.qiu.myActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.cymezo.PPparking.AppTestCase;
import com.cymezo.PPparking.R;
import com.dalrolin.CurrentData;
import com.dataBase.DBHandler;

import org.junit.Test;

public class ChooseParkingLotsActivityTest extends AppTestCase {

    /**
     * Populates the list's rows through the Robolectric shadow before each read, so a row can be
     * read without a layout pass; it is also rerun after clicks so the rows are current.
     */
    private static TextView lot(ListView list, int row) {
        shadowOf(list).populateItems();
        return (TextView) list.getChildAt(row).findViewById(R.id.parking_lots_name);
    }

    /**
     * Index 2 of getCompoundDrawables is the end drawable; the shadow reports the resource it was
     * built from, which tells the selected tick from the plain mark.
     */
    private static int tick(TextView lot) {
        return shadowOf(lot.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    @Test
    public void choosingAnotherLotRefetchesHome() throws Exception {
        FirstActivity first = home("zhang", "123456");
        first.findViewById(R.id.change_parking).performClick();
        ChooseParkingLotsActivity choose = next(first, ChooseParkingLotsActivity.class);
        ListView list = (ListView) choose.findViewById(R.id.parking_lots_list);
        assertEquals(2, list.getCount());
        assertEquals("东门停车场", lot(list, 0).getText().toString());
        assertEquals(R.mipmap.icon_selected, tick(lot(list, 0)));
        assertEquals(R.mipmap.choicenormal, tick(lot(list, 1)));

        // the current lot: just closes
        lot(list, 0).performClick();
        // Called only for its repopulate step after the click, before finishing is checked.
        lot(list, 0);
        assertTrue(choose.isFinishing());
        assertEquals(101, CurrentData.parking_lot_id);

        first.findViewById(R.id.change_parking).performClick();
        choose = next(first, ChooseParkingLotsActivity.class);
        list = (ListView) choose.findViewById(R.id.parking_lots_list);
        lot(list, 1).performClick();
        assertEquals("西门停车场", lot(list, 1).getText().toString());
        assertTrue(choose.isFinishing());
        assertEquals(102, CurrentData.parking_lot_id);
        // The choice also reaches the saved cashier row, not only CurrentData.
        assertEquals(102, new DBHandler(first).getCasherById(11).getParking_lot_id());

        returnTo(first);
        // Both the cleared need_update and the new supply are awaited, since the home screen
        // refetches after the chooser closes.
        await(() -> !CurrentData.need_update && CurrentData.parking_supply == 30);
        await(() -> "西门停车场".equals(((TextView) first.findViewById(R.id.change_parking)).getText().toString()));
        assertEquals("1", ((TextView) first.findViewById(R.id.car_num_today)).getText().toString());
    }
}
