/*
 * Checks the home screen after signing in to the shared test server. It covers the header texts,
 * the capacity circle, the CurrentData fields filled from the fetch, and the lots and cashier lot
 * saved in the local database. A second test makes a refetch fail and checks that the earlier
 * values stay shown. A third checks that a back press only warns and that the warning lapses.
 */
package com.example.qiu.myActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;

import com.cymezo.PPparking.AppTestCase;
import com.cymezo.PPparking.R;
import com.cymezo.PPparking.homepage.CircleProgressView;
import com.dalrolin.CurrentData;
import com.quarevex.RecordFragment;
import com.dataBase.DBHandler;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import parkingstub.SharedServer;

public class FirstActivityTest extends AppTestCase {

    @Test
    public void homeShowsTheLotOfTheServer() throws Exception {
        FirstActivity first = home("zhang", "123456");
        assertEquals("当前收费员:  张三", text(first, R.id.recorder));
        // a cashier with no lot takes the company's first
        assertEquals("东门停车场", text(first, R.id.change_parking));
        assertEquals("6", text(first, R.id.car_num_today));
        assertEquals("50.0", text(first, R.id.car_record_today));
        CircleProgressView circle = (CircleProgressView) first.findViewById(R.id.circleProgressbar);
        assertEquals(50, circle.getMaxProgress());
        // The figures agree: 47 free plus the 3 listed cars make the circle's maximum of 50.
        assertEquals(47, CurrentData.free_parking_lot);
        assertEquals(5f, CurrentData.precharge_fee, 0);
        assertEquals(50f, CurrentData.max_fee, 0);
        assertEquals(3, CurrentData.list_car_in_parking_lot.size());
        DBHandler db = new DBHandler(first);
        assertEquals(2, db.getAllParkingLots(1).size());
        // Coordinates are compared as doubles with a tiny tolerance, so storing and reading them
        // back must keep them exact.
        assertEquals(22.54, db.getAllParkingLots(1).get(0).getLatitude(), 1e-9);
        assertEquals(114.07, db.getAParkingLot(102).getLongitude(), 1e-9);
        // The lot taken for a cashier without one is also written back into that cashier's row.
        assertEquals(101, db.getCasherById(11).getParking_lot_id());
    }

    @Test
    public void failedFetchKeepsWhatWasShown() throws Exception {
        FirstActivity first = home("zhang", "123456");
        // The home fragment's worker thread is read from its private mThread field, so the test
        // can wait for it to stop after switching to the record tab before going home again.
        HandlerThread homeThread = ReflectionHelpers.getField(
                first.getFragmentManager().findFragmentById(R.id.fragment_content), "mThread");
        SharedServer.withoutServer(() -> {
            try {
                ShadowToast.reset();
                // Setting need_update makes the return home try a new fetch; with no server that
                // fetch fails and shows the network toast.
                CurrentData.need_update = true;
                touch(first.findViewById(R.id.record_layout));
                await(() -> first.getFragmentManager().findFragmentById(R.id.fragment_content) instanceof RecordFragment);
                await(() -> !homeThread.isAlive());
                touch(first.findViewById(R.id.home_layout));
                await(() -> "网络异常".equals(toast()));
            } catch (Exception e) {
                // Checked exceptions from await are wrapped so the block given to withoutServer
                // can throw them.
                throw new AssertionError(e);
            }
        });
        // After the failed fetch the name and car count still hold the earlier fetch's values.
        assertEquals("东门停车场", text(first, R.id.change_parking));
        assertEquals("6", text(first, R.id.car_num_today));
    }

    @Test
    public void firstBackOnlyWarns() throws Exception {
        FirstActivity first = home("zhang", "123456");
        first.onBackPressed();
        assertEquals("再按一次返回键将退出APP", toast());
        assertTrue(!first.isFinishing());
        // the warning lapses, so a later back warns again (a second back within it would exit)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Reset clears the first warning so the next assertion sees a new toast rather than the
        // old text.
        ShadowToast.reset();
        first.onBackPressed();
        assertEquals("再按一次返回键将退出APP", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }
}
