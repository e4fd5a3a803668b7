/*
 * Holds static fields that act as one shared copy of session and parking-lot data for all code in
 * the process.
 */
package com.dalrolin;

import java.util.List;
import java.util.Map;

public class CurrentData {
    public static String casher_name;
    public static int casher_id;
    public static float cash_fee;
    public static float charge_discount;
    public static float refund_fee;
    public static float precharge_fee;
    public static float total_fee;
    public static float max_fee;
    public static float electronic_fee;
    public static int company_id;
    public static String parking_lot_name;
    public static int parking_lot_id;
    public static int free_parking_lot;
    public static int parking_supply;
    public static int today_car_count;
    /**
     * Both lists start as null, so readers must check for null until something assigns them.
     */
    public static List<Map<String,Object>> list_record = null;//今日所有记录
    public static List<Map<String,Object>> list_car_in_parking_lot = null;//车在停车场内
    /**
     * Starts true, so the first read of this flag reports that an update is needed.
     */
    public static boolean need_update = true;//需要更新
}
