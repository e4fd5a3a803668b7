/*
 * Checks where the start screen goes. With no saved current cashier it opens login. With one, it
 * fills CurrentData from the saved cashier and lot rows and opens home. A last test checks that a
 * database upgrade drops the saved cashiers.
 */
package com.example.qiu.myActivity;

import static org.junit.Assert.assertEquals;

import com.cymezo.PPparking.AppTestCase;
import com.dalrolin.CurrentData;
import com.dataBase.Casher;
import com.dataBase.DBHandler;
import com.dataBase.ParkingLotInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LogoActivityTest extends AppTestCase {

    @Test
    public void withoutSavedCasherGoesToLogin() throws Exception {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        next(logo, LoginActivity.class);
    }

    @Test
    public void savedCasherFillsCurrentDataAndGoesHome() throws Exception {
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        // Going by the later checks, the first three arguments give company 1, cashier 11 and lot
        // 102.
        db.addCasher(new Casher(1, 11, 102, "张三", "zhang", "123456"));
        // The second cashier points at lot 103, for which no lot row is added.
        db.addCasher(new Casher(1, 12, 103, "李四", "li", "654321"));
        ParkingLotInfo lot = new ParkingLotInfo();
        lot.setCompany_id(1);
        lot.setParking_lot_id(102);
        lot.setParking_lot_name("西门停车场");
        db.addParkingLot(lot);
        // Marks cashier 11 as the current one, which the start screen reads.
        db.addCurrentCasherID(11);

        next(Robolectric.buildActivity(LogoActivity.class).setup().get(), FirstActivity.class);
        assertEquals("张三", CurrentData.casher_name);
        assertEquals(11, CurrentData.casher_id);
        assertEquals(1, CurrentData.company_id);
        assertEquals(102, CurrentData.parking_lot_id);
        assertEquals("西门停车场", CurrentData.parking_lot_name);

        // a stored lot that is gone: the lot is chosen again (-1)
        db.addCurrentCasherID(12);
        next(Robolectric.buildActivity(LogoActivity.class).setup().get(), FirstActivity.class);
        assertEquals("李四", CurrentData.casher_name);
        // Lot 103 has no row, so the lot id comes back as -1 while the name still comes from the
        // cashier row.
        assertEquals(-1, CurrentData.parking_lot_id);
    }

    @Test
    public void upgradeRebuildsTheTables() {
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        db.addCasher(new Casher(1, 11, 102, "张三", "zhang", null));
        // Calling onUpgrade directly from 1 to 2 on the writable database leaves the cashier table
        // empty.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(0, db.getCasherCounts());
    }
}
