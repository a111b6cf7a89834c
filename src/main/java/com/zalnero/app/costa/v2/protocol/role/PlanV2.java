package com.zalnero.app.costa.v2.protocol.role;

import java.util.ArrayList;

/**
 * Plan with a base price, five named price strings, a departure date and a list of days. No field
 * is initialised, so every getter returns null (or 0 for the id) until its setter runs.
 */
public class PlanV2 {
    private long mID;
    /**
     * Prices are held as strings, so any numeric use must parse them and handle null.
     */
    private String mPrice;
    private String mDepart_date;
    private String mPrice_haijing;
    private String mPrice_neicang;
    private String mPrice_taofang;
    private String mPrice_yangtai;
    private String mPrice_samsara;
    private ArrayList<Day> mDays;

    /**
     * @return the id
     */
    public long getId() {
        return mID;
    }

    /**
     * @param id the id to set
     */
    public void setId(long id) {
        mID = id;
    }

    /**
     * @return the price
     */
    public String getPrice() {
        return mPrice;
    }

    /**
     * @param price the price to set
     */
    public void setPrice(String price) {
        mPrice = price;
    }

    /**
     * @return the price_haijing
     */
    public String getPrice_haijing() {
        return mPrice_haijing;
    }

    /**
     * @param price_haijing the price_haijing to set
     */
    public void setPrice_haijing(String price_haijing) {
        mPrice_haijing = price_haijing;
    }

    /**
     * @return the price_neicang
     */
    public String getPrice_neicang() {
        return mPrice_neicang;
    }

    /**
     * @param price_neicang the price_neicang to set
     */
    public void setPrice_neicang(String price_neicang) {
        mPrice_neicang = price_neicang;
    }

    /**
     * @return the price_taofang
     */
    public String getPrice_taofang() {
        return mPrice_taofang;
    }

    /**
     * @param price_taofang the price_taofang to set
     */
    public void setPrice_taofang(String price_taofang) {
        mPrice_taofang = price_taofang;
    }

    /**
     * @return the price_yangtai
     */
    public String getPrice_yangtai() {
        return mPrice_yangtai;
    }

    /**
     * @param price_yangtai the price_yangtai to set
     */
    public void setPrice_yangtai(String price_yangtai) {
        mPrice_yangtai = price_yangtai;
    }

    /**
     * @return the price_samsara
     */
    public String getPrice_samsara() {
        return mPrice_samsara;
    }

    /**
     * @param price_samsara the price_samsara to set
     */
    public void setPrice_samsara(String price_samsara) {
        mPrice_samsara = price_samsara;
    }

    /**
     * @return the days
     */
    public ArrayList<Day> getDays() {
        return mDays;
    }

    /**
     * @param days the days to set
     */
    public void setDays(ArrayList<Day> days) {
        mDays = days;
    }

    /**
     * The date is kept as the string it was given; nothing here parses or checks its format.
     */
    public String getDepart_date() {
        return mDepart_date;
    }

    public void setDepart_date(String a_date) {
        mDepart_date = a_date;
    }
}
