/*
 * Keeps a parking app's local data in an SQLite database through Android's SQLiteOpenHelper:
 * cashier rows, parking lot rows and a table holding the id of the cashier currently in use.
 * onCreate builds all three tables the first time the database is opened, and onUpgrade drops and
 * rebuilds them when VERSION rises. Each data method opens the database itself and runs one
 * statement or query, and most close it again before returning. Readers return null, an empty
 * list, 0 or -1 when nothing matches.
 */
package com.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBHandler extends SQLiteOpenHelper {

    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes onUpgrade run on devices holding
     * an older file, which drops every table together with its rows.
     */
    private static final int VERSION = 1;
    private static final String DATABASE_NAME = "LeQiParking2.db";
    private static final String CASHER = "casher";
    private static final String PARKING_LOT_INFO = "parking_lot_info";
    /**
     * Table names are shared by the CREATE strings below and by every query in this class, so
     * renaming one here renames it everywhere in this class.
     */
    private static final String CURRENT_CASHER_ID = "current_casher_id";

    //创建casher表
    private static final String CREATE_TABLE_CASHER = "CREATE TABLE IF NOT EXISTS " + CASHER
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "company_id INTEGER,"
            + "casher_id INTEGER,"
            + "parking_lot_id INTEGER,"
            + "casher_name TEXT,"
            + "casher_account TEXT, casher_password TEXT)";

    //创建parking_lot_info表
    private static final String CREATE_TABLE_PARKING_LOT_INFO = "CREATE TABLE IF NOT EXISTS " + PARKING_LOT_INFO
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "company_id INTEGER,"
            + "parking_lot_id INTEGER,"
            + "parking_lot_name TEXT, longitude REAL, latitude REAL, parking_supply INTEGER)";

    //创建当前casher表
    private static final String CREATE_TABLE_CURRENT_CASHER_ID = "CREATE TABLE IF NOT EXISTS " + CURRENT_CASHER_ID
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "casher_id INTEGER)";


    public DBHandler(Context context) {
        // A null cursor factory selects the default cursor; the database file is opened on the
        // first getReadableDatabase or getWritableDatabase call, not here.
        super(context, DATABASE_NAME, null, VERSION);
        Log.i("进入DB Handler", "ok");
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("创建表","casher "+" parking_lot_info");
        // All three CREATE statements use IF NOT EXISTS, so running them again from onUpgrade or
        // on a file that already has a table does not fail; a SQLiteCantOpenDatabaseException is
        // printed and not rethrown, and statements after the failing one are not run.
        try{
            db.execSQL(CREATE_TABLE_CASHER);
            db.execSQL(CREATE_TABLE_PARKING_LOT_INFO);
            db.execSQL(CREATE_TABLE_CURRENT_CASHER_ID);
        }catch (SQLiteCantOpenDatabaseException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drops run whatever oldVersion and newVersion are, so every cashier, parking lot and
        // current-cashier row is lost on any version change before onCreate recreates empty
        // tables.
        db.execSQL("DROP TABLE IF EXISTS " +CASHER);
        db.execSQL("DROP TABLE IF EXISTS " +PARKING_LOT_INFO);
        db.execSQL("DROP TABLE IF EXISTS " +CURRENT_CASHER_ID);
        onCreate(db);
    }


    //*************************************************************************************************
    //Casher表操作


    /**
     * 添加一个casher
     *
     * @param casher
     */
    public void addCasher(Casher casher) {
        // _id is left out of the values so AUTOINCREMENT assigns it, and the Casher's own id is
        // ignored; insert's return value is discarded, so the log line below runs whether or not a
        // row was added.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("casher_account", casher.getCasher_account());
        values.put("casher_password", casher.getCasher_password());
        values.put("company_id", casher.getCompany_id());
        values.put("casher_name", casher.getCasher_name());
        values.put("casher_id", casher.getCasher_id());
        values.put("parking_lot_id", casher.getParking_lot_id());
        db.insert(CASHER, null, values);
        db.close();
        Log.i("数据库操作", "casher添加成功");
    }


    public int getCasherCounts() {
        // Counts by loading every row and reading the cursor's row count; an empty table gives 0.
        String selectQuery = "SELECT * FROM " + CASHER;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int cashersCount = cursor.getCount();
        cursor.close();
        return cashersCount;
    }


    /**
     * 由casher_id获取casher实体
     *
     * @param id
     */
    public Casher getCasherById(int id) {
        Casher casher = null;
        // id is an int, so concatenation yields a plain number literal in the WHERE clause; if
        // several rows share a casher_id only the first returned is used, and no match leaves
        // casher null.
        String selectQuery = "SELECT * FROM " + CASHER + " where casher_id = " + String.valueOf(id);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            int company_id = cursor.getInt(cursor.getColumnIndex("company_id"));
            int casher_id = cursor.getInt(cursor.getColumnIndex("casher_id"));
            int parking_lot_id = cursor.getInt(cursor.getColumnIndex("parking_lot_id"));
            String casher_name = cursor.getString(cursor.getColumnIndex("casher_name"));
            String casher_account = cursor.getString(cursor.getColumnIndex("casher_account"));
            String casher_password = cursor.getString(cursor.getColumnIndex("casher_password"));
            // The row's _id is not copied, so getId() on the returned Casher reads 0.
            casher = new Casher(company_id, casher_id, parking_lot_id, casher_name, casher_account, casher_password);
        }
        cursor.close();

        Log.i("查询", "成功");
        db.close();
        return casher;
    }


    public List<Casher> getAllCashers() {
        List<Casher> casherList = new ArrayList<>();

        // An empty table skips the loop and yields an empty list, not null.
        String selectQuery = "SELECT * FROM " + CASHER;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping
        if (cursor.moveToFirst()) {
            do {
                Casher casher = new Casher();
                // Columns are read by position, relying on the CREATE order: 0 _id, 1 company_id,
                // 2 casher_id, 3 parking_lot_id, 4 casher_name, 5 casher_account, 6
                // casher_password; adding or reordering columns in CREATE_TABLE_CASHER means
                // changing these indices too.
                casher.setCompany_id(cursor.getInt(1));
                casher.setCasher_id(cursor.getInt(2));
                casher.setParking_lot_id(cursor.getInt(3));
                casher.setCasher_name(cursor.getString(4));
                casher.setCasher_account(cursor.getString(5));
                casher.setCasher_password(cursor.getString(6));
                casherList.add(casher);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return casherList;
    }


    public void updateParkingLotId(int casher_id, int parking_id) {

        // Every row whose casher_id matches gets the new value, and no match changes nothing
        // without error; for example updateParkingLotId(3, 12) sets parking_lot_id to 12 on all
        // rows with casher_id 3.
        String updateQuery = "UPDATE " + CASHER
                + " SET parking_lot_id = " + String.valueOf(parking_id)
                + " WHERE casher_id = " + String.valueOf(casher_id);

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(updateQuery);
        db.close();
    }




    //************************************************************************************************************************
    //当前casher表


    public void addCurrentCasherID(int casher_id) {
        // Clearing the table before inserting keeps it to one row while rows are only added here,
        // so getCurrentCasherID sees the latest id: after addCurrentCasherID(5) and then
        // addCurrentCasherID(8), only 8 remains.
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteQuery = "DELETE FROM " + CURRENT_CASHER_ID;
        //删除当前表中的数据
        db.execSQL(deleteQuery);
        ContentValues values = new ContentValues();
        values.put("casher_id", casher_id);

        db.insert(CURRENT_CASHER_ID, null, values);
        db.close();
        Log.i("数据库操作", "current_casher_id添加成功");
    }

    public int getCurrentCasherID() {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + CURRENT_CASHER_ID;
        Cursor cursor = db.rawQuery(selectQuery, null);
        // -1 means no cashier is stored, either because none was added or because
        // deleteCurrentCasherID cleared the table; callers have to test for it rather than use it
        // as an id.
        int casher_id = -1;
        if (cursor != null && cursor.moveToFirst()) {
            casher_id = cursor.getInt(cursor.getColumnIndex("casher_id"));
        }
        if (cursor != null) cursor.close();
        db.close();
        return casher_id;
    }

    /**
     * 删除表中的数据
     */
    public void deleteCurrentCasherID() {
        // Afterwards getCurrentCasherID returns -1 until addCurrentCasherID is called again.
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteQuery = "DELETE FROM " + CURRENT_CASHER_ID;
        //删除表中的数据
        db.execSQL(deleteQuery);
        db.close();
        Log.i("current casherID", "删除成功");
    }


    //**************************************************************************
    //Parking Lot Info


    public void addParkingLot(ParkingLotInfo parkingLotInfo) {
        // _id is left to AUTOINCREMENT, and latitude and longitude go into REAL columns; adding
        // the same parking_lot_id twice stores two rows, and getAParkingLot then returns only the
        // first.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("company_id", parkingLotInfo.getCompany_id());
        values.put("parking_lot_name", parkingLotInfo.getParking_lot_name());
        values.put("parking_lot_id", parkingLotInfo.getParking_lot_id());
        values.put("parking_supply", parkingLotInfo.getParking_supply());
        values.put("latitude", parkingLotInfo.getLatitude());
        values.put("longitude", parkingLotInfo.getLongitude());

        db.insert(PARKING_LOT_INFO, null, values);
        db.close();
        Log.i("数据库操作", "PARKING_LOT_INFO添加成功");
    }

    public void deleteAllParkingLotInfo() {
        // The table is emptied but kept, and AUTOINCREMENT does not reuse old _id values, so rows
        // added afterwards get higher _id numbers.
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteQuery = "DELETE FROM " + PARKING_LOT_INFO;
        //删除表中的数据
        db.execSQL(deleteQuery);
        db.close();
        Log.i("数据库操作", "PARKING_LOT_INFO删除成功");
    }

    public List<ParkingLotInfo> getAllParkingLots(int company_id) {
        List<ParkingLotInfo> parkingLotsList = new ArrayList<>();

        // Only rows with the given company_id are returned; none gives an empty list, not null.
        String selectQuery = "SELECT * FROM " + PARKING_LOT_INFO + " where company_id = " + String.valueOf(company_id);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ParkingLotInfo parkingLotInfo = new ParkingLotInfo();
                // Positions follow the parking_lot_info CREATE order: 1 company_id, 2
                // parking_lot_id, 3 parking_lot_name, 4 longitude, 5 latitude, 6 parking_supply;
                // addParkingLot puts latitude first, which does not matter because ContentValues
                // is keyed by column name.
                parkingLotInfo.setCompany_id(cursor.getInt(1));
                parkingLotInfo.setParking_lot_id(cursor.getInt(2));
                parkingLotInfo.setParking_lot_name(cursor.getString(3));
                parkingLotInfo.setLongitude(cursor.getDouble(4));
                parkingLotInfo.setLatitude(cursor.getDouble(5));
                parkingLotInfo.setParking_supply(cursor.getInt(6));
                parkingLotsList.add(parkingLotInfo);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        db.close();
        return parkingLotsList;
    }

    public ParkingLotInfo getAParkingLot(int parking_id) {
        ParkingLotInfo parkingLotInfo = null;

        // Gives the first row with this parking_lot_id, or null when none exists.
        String selectQuery = "SELECT * FROM " + PARKING_LOT_INFO + " where parking_lot_id = " + String.valueOf(parking_id);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            parkingLotInfo = new ParkingLotInfo();
            parkingLotInfo.setCompany_id(cursor.getInt(1));
            parkingLotInfo.setParking_lot_id(cursor.getInt(2));
            parkingLotInfo.setParking_lot_name(cursor.getString(3));
            parkingLotInfo.setLongitude(cursor.getDouble(4));
            parkingLotInfo.setLatitude(cursor.getDouble(5));
            parkingLotInfo.setParking_supply(cursor.getInt(6));
            // The database is closed in both branches, before the cursor is closed below.
            db.close();

        } else {
            db.close();
        }
        if (cursor != null) cursor.close();

        return parkingLotInfo;
    }


}
