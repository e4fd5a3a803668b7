/*
 * Checks the QR payment screen opened from the plate screen's prepay intent. It draws a 256-pixel
 * code and closes itself and the plate screen once the server marks the trade paid. After back it
 * no longer reacts to payment, and choosing cash closes both screens at once.
 */
package com.example.qiu.myActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.cymezo.PPparking.AppTestCase;
import com.cymezo.PPparking.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShowQRcodeActivityTest extends AppTestCase {
    /**
     * Kept across pay() calls within one test, so a second prepay reuses the same plate screen,
     * whose finishing is then checked.
     */
    private ShowLPActivity lp;

    /** Prepays on the plate screen and opens the QR screen once it has asked for the status. */
    private ShowQRcodeActivity pay() throws Exception {
        // Signs in and opens the plate screen only on the first call.
        if (lp == null) {
            home("zhang", "123456");
            lp = ShowLPActivityTest.open();
        }
        lp.findViewById(R.id.pre_charge_button).performClick();
        Intent intent = started(lp);
        ShowQRcodeActivity qr = Robolectric.buildActivity(ShowQRcodeActivity.class, intent).setup().get();
        ImageView image = (ImageView) qr.findViewById(R.id.show_qrcode_alipay);
        // Waits for a drawable before checking its size, since the code image is not read until it
        // is set.
        await(() -> image.getDrawable() != null);
        assertEquals(256, image.getDrawable().getIntrinsicWidth());
        return qr;
    }

    /**
     * Lets real time pass by awaiting a nanoTime deadline: 3 seconds is 3_000_000_000 ns, and the
     * long literal keeps the product from overflowing int.
     */
    private static void wait(int seconds) throws Exception {
        long end = System.nanoTime() + seconds * 1_000_000_000L;
        await(() -> System.nanoTime() > end);
    }

    @Test
    public void paymentClosesQrAndPlateScreens() throws Exception {
        ShowQRcodeActivity qr = pay();
        wait(3); // asked again, still unpaid
        assertFalse(qr.isFinishing());
        // The trade number from the QR intent is the one the server marks paid.
        server.markPaid(qr.getIntent().getStringExtra("our_alipay_trade_no"));
        await(qr::isFinishing);
        assertEquals("支付成功", toast());
        assertTrue(lp.isFinishing());
    }

    @Test
    public void backStopsAskingAndCashClosesBoth() throws Exception {
        ShowQRcodeActivity qr = pay();
        qr.onBackPressed();
        assertTrue(qr.isFinishing());
        server.markPaid(qr.getIntent().getStringExtra("our_alipay_trade_no"));
        // Five seconds after a paid mark, the plate screen is still open, so the screen stopped
        // reacting to payment when it closed on back.
        wait(5);
        assertFalse(lp.isFinishing());

        qr = pay();
        // Cash closes the QR screen and the plate screen at once, with no server wait.
        qr.findViewById(R.id.show_qrcode_pay_cash).performClick();
        assertTrue(qr.isFinishing());
        assertTrue(lp.isFinishing());
    }
}
