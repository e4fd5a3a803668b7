/*
 * Checks the sign-in screen. A correct account goes home and is saved once in the local database
 * without its password. An empty field sends nothing. A wrong password or unknown account shows
 * the server's refusal, and no server shows a network message.
 */
package com.example.qiu.myActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.cymezo.PPparking.AppTestCase;
import com.dalrolin.CurrentData;
import com.dataBase.DBHandler;

import dmax.dialog.SpotsDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import parkingstub.SharedServer;

public class LoginActivityTest extends AppTestCase {

    /**
     * Builds a fresh LoginActivity and runs it through its whole startup, so each call gives a new
     * screen.
     */
    private LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void rightAccountStoresCasherOnceAndGoesHome() throws Exception {
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        // Signing in twice with the same account must still leave one cashier row and the same
        // current id, so a repeat sign-in does not add a duplicate.
        for (int i = 0; i < 2; i++) {
            LoginActivity login = start();
            login(login, "zhang", "123456");
            next(login, FirstActivity.class);
            assertEquals(1, db.getCasherCounts());
            assertEquals(11, db.getCurrentCasherID());
            assertEquals("张三", CurrentData.casher_name);
            assertEquals(11, CurrentData.casher_id);
            assertEquals(1, CurrentData.company_id);
        }
        // The stored cashier keeps no password: it reads back as null after sign-in.
        assertNull(db.getCasherById(11).getCasher_password());
    }

    @Test
    public void emptyFieldSendsNothing() {
        LoginActivity login = start();
        login(login, "zhang", "");
        assertEquals("账号密码不能为空", toast());
        // No progress dialog and no next screen: the empty-field check stops before any request.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void serverRefusalsAreShown() throws Exception {
        LoginActivity login = start();
        login(login, "zhang", "wrong");
        // The spots dialog is shown while the request runs.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SpotsDialog);
        await(() -> "密码错误,请重新输入".equals(toast()));
        login(login, "nobody", "123456");
        await(() -> "该账号不存在".equals(toast()));
        // Failed sign-ins leave the saved current cashier id at -1.
        assertEquals(-1, new DBHandler(login).getCurrentCasherID());
    }

    @Test
    public void noServerIsShown() throws Exception {
        SharedServer.withoutServer(() -> {
            LoginActivity login = start();
            login(login, "zhang", "123456");
            try {
                // Waits for any toast and only then checks its text, so a different message fails
                // on its text rather than on a timeout.
                await(() -> ShadowToast.getTextOfLatestToast() != null);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            assertEquals("服务器未响应,，请检查网络", toast());
        });
    }
}
