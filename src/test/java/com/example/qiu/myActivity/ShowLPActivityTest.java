/*
 * Checks the plate screen opened with a plate, a record id and a time. It shows them, turns taps
 * on the stay-time view into hour changes priced at precharge_fee per hour and capped at max_fee,
 * and shows the street address of the last known GPS location. It links to the standard and map
 * screens, and prepaying starts the QR screen with a trade number and a payment code for the
 * chosen amount. A changed fee or no server shows a failure toast instead. The Geocoder shadow
 * registered through @Config answers every lookup with one address built from the latitude.
 */
package com.example.qiu.myActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cymezo.PPparking.AppTestCase;
import com.cymezo.PPparking.R;
import com.dalrolin.CurrentData;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import parkingstub.SharedServer;

/**
 * The shadow applies to every Geocoder in these tests, so the screen's address lookups get the
 * fixed answer below.
 */
@Config(shadows = ShowLPActivityTest.OneAddressGeocoder.class)
public class ShowLPActivityTest extends AppTestCase {

    /** ShadowGeocoder answers per instance; the location stand-in makes a new Geocoder each time. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Returns one address whose line ends with the whole-number part of the latitude; for
            // 22.54 the cast gives 22, which the address check expects.
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "深圳市福田区深南大道" + (int) latitude);
            return Collections.singletonList(address);
        }
    }

    /**
     * Package-private so ShowQRcodeActivityTest can reuse it; it builds the intent with the three
     * extras the screen shows and runs the activity through setup.
     */
    static ShowLPActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowLPActivity.class)
                .putExtra("lp_number", "粤A8K123").putExtra("charge_record_id", 1)
                .putExtra("current_time", "2026-12-17 00:20:00");
        return Robolectric.buildActivity(ShowLPActivity.class, intent).setup().get();
    }

    /** Touches car_stay_time at its right (+) or left (−) end. */
    private static void tap(ShowLPActivity lp, boolean plus) throws Exception {
        TextView stay = (TextView) lp.findViewById(R.id.car_stay_time);
        // Width is zero until layout, so the tap waits for it; without the wait the right-end x
        // would be -1.
        await(() -> stay.getWidth() > 0);
        // One pixel in from either edge keeps the point inside the view: on a 200-pixel view a
        // plus tap lands at 199 and a minus tap at 1.
        float x = plus ? stay.getWidth() - 1 : 1;
        // A single down event at y=1 with no meta state is all that is sent, and it is enough to
        // change the hours here.
        stay.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 1, 0));
    }

    private static String fee(ShowLPActivity lp) {
        // Joins the hours with the amount, which is read from two views back to back to give a
        // figure such as 5.00元.
        return text(lp, R.id.car_stay_time) + " " + text(lp, R.id.car_cos_money) + text(lp, R.id.car_cos_money_little);
    }

    @Test
    public void showsCarSetsHoursAndPrepays() throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.54);
        location.setLongitude(114.06);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Gives the location manager a last known GPS fix, which the screen turns into the address
        // shown below.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // Signs in first so CurrentData holds the server's fee of 5 per hour, which the prices
        // below depend on.
        home("zhang", "123456");
        ShowLPActivity lp = open();
        assertEquals("粤A8K123", text(lp, R.id.LP_name));
        assertEquals("2026-12-17 00:20:00", text(lp, R.id.LP_time));
        assertEquals("1小时 5.00元", fee(lp));
        tap(lp, true);
        tap(lp, true);
        // Two plus taps from 1 hour give 3 hours, and 3 × 5 = 15.00.
        assertEquals("3小时 15.00元", fee(lp));
        tap(lp, false);
        assertEquals("2小时 10.00元", fee(lp));
        await(() -> text(lp, R.id.LP_address).equals("深圳市福田区深南大道22"));

        lp.findViewById(R.id.car_parking_standard).performClick();
        next(lp, ParkingStandardActivity.class);
        lp.findViewById(R.id.LP_address).performClick();
        next(lp, MapActivity.class);
        lp.findViewById(R.id.pre_charge_button).performClick();
        Intent qr = started(lp);
        assertEquals(ShowQRcodeActivity.class.getName(), qr.getComponent().getClassName());
        String tradeNo = qr.getStringExtra("our_alipay_trade_no");
        // The payment code carries the same trade number and the amount for 2 hours, 10.
        assertEquals("stubpay://pay?trade_no=" + tradeNo + "&amount=10", qr.getStringExtra("alipay_qr_code"));
    }

    @Test
    public void feeIsCappedAndHoursNeverBelowOne() throws Exception {
        // Sets the fee and cap directly, without signing in.
        CurrentData.precharge_fee = 5;
        CurrentData.max_fee = 50;
        ShowLPActivity lp = open();
        // A minus tap at 1 hour stays at 1.
        tap(lp, false);
        assertEquals("1小时 5.00元", fee(lp));
        for (int i = 0; i < 10; i++) tap(lp, true);
        // Ten plus taps reach 11 hours; 11 × 5 = 55 is over the cap, so 50.00 is shown.
        assertEquals("11小时 50.00元", fee(lp));
        CurrentData.precharge_fee = 1.3f;
        // A new screen picks up the changed fee, formatted to two decimals: 1.3 shows as 1.30.
        assertEquals("1小时 1.30元", fee(open()));
    }

    @Test
    public void prepayFailuresAreShown() throws Exception {
        home("zhang", "123456");
        CurrentData.precharge_fee = 6; // the lot's standard is 5: changed since the last fetch
        ShowLPActivity lp = open();
        lp.findViewById(R.id.pre_charge_button).performClick();
        // The fee sent differs from the server's standard, so the order is refused with the
        // update-standard toast.
        await(() -> "请更新收费标准".equals(toast()));
        SharedServer.withoutServer(() -> {
            lp.findViewById(R.id.pre_charge_button).performClick();
            try {
                await(() -> "生成订单失败".equals(toast()));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Neither failure starts the QR screen; peeking leaves the started-intent queue as it is.
        assertNull(shadowOf(lp).peekNextStartedActivity());
    }
}
