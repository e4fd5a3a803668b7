/*
 * Builds each server endpoint address once, when the class is first loaded, by appending a fixed
 * path to one base address.
 */
package com.calsanix;

public class HttpUrls {
    //服务器地址: the system property parking.server overrides the default
    public static final String host = System.getProperty("parking.server", "http://203.0.113.10:8003");
    public static final String url_login = host + "/casher_login";
    public static final String url_send_lpnumber = host + "/send_lpnumber";
    public static final String url_precharge = host + "/precharge";
    /**
     * Unlike the three fields above, these fields are not final, so other code may reassign them.
     */
    public static String url_parking_lot_info =  host + "/parking_lot_info";
    public static String url_today_car_count =  host + "/today_car_count";
    public static String url_free_parking_lot =  host + "/free_parking_lot";
    public static String url_cars_in_parkinglot =  host + "/cars_in_parkinglot";
    public static String url_car_has_gone =  host + "/car_has_gone";
    public static String url_charging_standard =  host + "/charging_standard";
    public static String url_today_charge_record =  host + "/today_charge_record";
    public static String url_alipay_status =  host + "/alipay_status";
}
