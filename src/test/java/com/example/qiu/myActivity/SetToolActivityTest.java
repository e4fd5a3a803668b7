/*
 * Drives the settings screen opened from the home screen's tool button against the stub server.
 * One test follows the about entry to the version name. The other logs out, checks that the stored
 * cashier ID is cleared, and logs in as a second cashier. It then uses the change-user list to
 * switch back to the first cashier and waits for the home screen to refetch for that cashier.
 */
package com.example.qiu.myActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.cymezo.PPparking.AppTestCase;
import com.cymezo.PPparking.R;
import com.cymezo.PPparking.homepage.settings.AboutAPPActivity;
import com.dalrolin.CurrentData;
import com.dataBase.DBHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SetToolActivityTest extends AppTestCase {

    /**
     * The tool button only fires an intent; next() takes it and builds the settings activity the
     * way the system would.
     */
    private static SetToolActivity tools(FirstActivity first) throws Exception {
        first.findViewById(R.id.toolButton).performClick();
        return next(first, SetToolActivity.class);
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        SetToolActivity tools = tools(home("zhang", "123456"));
        tools.findViewById(R.id.set_tool_about).performClick();
        AboutAPPActivity about = next(tools, AboutAPPActivity.class);
        assertEquals("拍拍停车1.0", ((TextView) about.findViewById(R.id.aboutAPP_version_name)).getText().toString());
    }

    @Test
    public void logOutThenSwitchBackToTheFirstCasher() throws Exception {
        SetToolActivity tools = tools(home("zhang", "123456"));
        tools.findViewById(R.id.set_tool_logout).performClick();
        LoginActivity login = next(tools, LoginActivity.class);
        DBHandler db = new DBHandler(login);
        // After logging out, the cashier ID kept in the database reads -1.
        assertEquals(-1, db.getCurrentCasherID());
        // A freshly started logo screen must also go on to the log-in screen, given the -1 stored
        // above.
        next(Robolectric.buildActivity(LogoActivity.class).setup().get(), LoginActivity.class);

        login(login, "li", "654321");
        FirstActivity first = next(login, FirstActivity.class);
        // The recorder label ending with the second cashier's name shows that home has finished
        // its fetch for the new session.
        await(() -> ((TextView) first.findViewById(R.id.recorder)).getText().toString().endsWith("李四"));
        tools = tools(first);
        tools.findViewById(R.id.set_tool_change_user).performClick();
        ChangeUserActivity change = next(tools, ChangeUserActivity.class);
        ListView list = (ListView) change.findViewById(R.id.change_user_list);
        // populateItems lays the rows out so that getChildAt returns them; it is called again
        // after each click for the same reason.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        assertEquals("张三", ((TextView) list.getChildAt(0).findViewById(R.id.item_username_name)).getText());
        assertEquals("zhang", ((TextView) list.getChildAt(0).findViewById(R.id.item_username_count)).getText());

        // Checking row 0 sets cashier 11 both in CurrentData and in the database, and closes both
        // the change-user and settings screens.
        list.getChildAt(0).findViewById(R.id.item_username_check).performClick();
        shadowOf(list).populateItems();
        assertEquals(11, CurrentData.casher_id);
        assertEquals(11, db.getCurrentCasherID());
        assertTrue(change.isFinishing());
        assertTrue(tools.isFinishing());
        // The pause and resume make home refetch; the await needs both the first cashier's name
        // and need_update cleared before the parking name is read.
        returnTo(first);
        await(() -> ((TextView) first.findViewById(R.id.recorder)).getText().toString().endsWith("张三")
                && !CurrentData.need_update);
        assertEquals("东门停车场", ((TextView) first.findViewById(R.id.change_parking)).getText().toString());
    }
}
