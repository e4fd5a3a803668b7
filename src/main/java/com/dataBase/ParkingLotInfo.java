/*
 * Plain data holder for one parking lot: the company and lot ids, its name, a parking_supply count
 * and map coordinates, all read and written through getters and setters.
 */
package com.dataBase;

/**
 * 停车场信息
 */
public class ParkingLotInfo {
    /**
     * Unset fields stay 0 or null, and nothing here checks ranges or ids.
     */
    private int company_id, parking_lot_id, parking_supply;
    private String parking_lot_name;
    /**
     * Coordinates are stored as plain doubles; nothing here fixes their unit or datum.
     */
    private double latitude, longitude;

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public int getParking_lot_id() {
        return parking_lot_id;
    }

    public void setParking_lot_id(int parking_lot_id) {
        this.parking_lot_id = parking_lot_id;
    }

    public String getParking_lot_name() {
        return parking_lot_name;
    }

    public void setParking_lot_name(String parking_lot_name) {
        this.parking_lot_name = parking_lot_name;
    }

    public int getParking_supply() {
        return parking_supply;
    }

    public void setParking_supply(int parking_supply) {
        this.parking_supply = parking_supply;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
