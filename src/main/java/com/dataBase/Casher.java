/*
 * Holds one cashier record as stored in the casher table: the local row id, the cashier, company
 * and parking lot ids, and the name, account and password strings. DBHandler fills it either
 * through the six-argument constructor or through the no-argument constructor and setters, and
 * reads it back through the getters when inserting a row.
 */
package com.dataBase;

/**
 * 收费员
 *
 */
public class Casher {
    /**
     * _id mirrors the table's autoincrement key; neither constructor sets it, so it stays 0 unless
     * setId is called.
     */
    private int _id, casher_id, company_id, parking_lot_id;
    private String casher_account, casher_password, casher_name;


    public int getId() {
        return this._id;
    }

    public void setId(int _id) {
        this._id = _id;
    }

    public String getCasher_account() {
        return casher_account;
    }

    public void setCasher_account(String casher_account) {
        this.casher_account = casher_account;
    }

    public String getCasher_password() {
        return casher_password;
    }

    public void setCasher_password(String casher_password) {
        this.casher_password = casher_password;
    }


    public String getCasher_name() {
        return casher_name;
    }

    public void setCasher_name(String casher_name) {
        this.casher_name = casher_name;
    }

    public int getCasher_id() {
        return casher_id;
    }

    public void setCasher_id(int casher_id) {
        this.casher_id = casher_id;
    }


    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public int getCompany_id() {
        return company_id;
    }

    public int getParking_lot_id() {
        return parking_lot_id;
    }

    public void setParking_lot_id(int parking_lot_id) {
        this.parking_lot_id = parking_lot_id;
    }

    public Casher() {
    }

    /**
     * Arguments run company_id, casher_id, parking_lot_id, name, account, password, which is not
     * the field order, so swapping the first three ints still compiles but stores the wrong ids.
     */
    public Casher(int company_id, int casher_id, int parking_lot_id, String casher_name, String casher_account, String casher_password) {
        this.casher_id = casher_id;
        this.casher_account = casher_account;
        this.casher_password = casher_password;
        this.casher_name = casher_name;
        this.company_id = company_id;
        this.parking_lot_id = parking_lot_id;
    }
}
