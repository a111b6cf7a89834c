package com.zalnero.app.costa.v2.protocol.role;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Product passed between components as a Parcel. Fields start null or zero from the no-arg
 * constructor; writeString and readString carry a null string through unchanged.
 */
public class XProduct implements Parcelable {
    private long mID;
    private String mTitle;
    private String departCity;
    private String price;
    private String departDate;
    private String price_haijing;
    private String price_neicang;
    private String price_taofang;
    private String price_yangtai;
    private String price_samsara;
    private String route_map_url;
    private String note;
    private String shipName;
    private int needRemove;

    public XProduct() {
        
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them: id, title, city, date, price,
     * the five named prices, map url, note, ship name, needRemove. Adding, removing or reordering
     * a field must be done the same way in both places, or every later field reads shifted data.
     */
    public XProduct(Parcel parcel) {
        mID = parcel.readLong();
        mTitle = parcel.readString();
        departCity = parcel.readString();
        // The date comes before the price here, matching the write side; keep the two in step.
        departDate = parcel.readString();
        price = parcel.readString();
        price_haijing = parcel.readString();
        price_neicang = parcel.readString();
        price_taofang = parcel.readString();
        price_yangtai = parcel.readString();
        price_samsara = parcel.readString();
        route_map_url = parcel.readString();
        note = parcel.readString();
        shipName = parcel.readString();
        needRemove = parcel.readInt();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeLong(mID);
        dest.writeString(mTitle);
        dest.writeString(departCity);
        dest.writeString(departDate);
        dest.writeString(price);
        dest.writeString(price_haijing);
        dest.writeString(price_neicang);
        dest.writeString(price_taofang);
        dest.writeString(price_yangtai);
        dest.writeString(price_samsara);
        dest.writeString(route_map_url);
        dest.writeString(note);
        dest.writeString(shipName);
        // needRemove is written last as an int, so the constructor must read it last with readInt.
        dest.writeInt(needRemove);
    }
    
    /**
     * Parcelable needs this public static field named CREATOR; renaming it stops the platform from
     * rebuilding the object. The raw type compiles but skips generic checks.
     */
    public static final Parcelable.Creator CREATOR = new Creator() {

        @Override
        public XProduct[] newArray(int size) {
            return new XProduct[size];
        }

        @Override
        public XProduct createFromParcel(Parcel source) {
            return new XProduct(source);
        }
    };
    
    /**
     * @return the id
     */
    public long getID() {
        return mID;
    }

    /**
     * @param id the id to set
     */
    public void setID(long id) {
        mID = id;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * @return the departCity
     */
    public String getDepartCity() {
        return departCity;
    }

    /**
     * @param departCity the departCity to set
     */
    public void setDepartCity(String departCity) {
        this.departCity = departCity;
    }

    /**
     * @return the price
     */
    public String getPrice() {
        return price;
    }

    /**
     * @param price the price to set
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * @return the departDate
     */
    public String getDepartDate() {
        return departDate;
    }

    /**
     * @param departDate the departDate to set
     */
    public void setDepartDate(String departDate) {
        this.departDate = departDate;
    }

    /**
     * @return the price_haijing
     */
    public String getPrice_haijing() {
        return price_haijing;
    }

    /**
     * @param price_haijing the price_haijing to set
     */
    public void setPrice_haijing(String price_haijing) {
        this.price_haijing = price_haijing;
    }

    /**
     * @return the price_neicang
     */
    public String getPrice_neicang() {
        return price_neicang;
    }

    /**
     * @param price_neicang the price_neicang to set
     */
    public void setPrice_neicang(String price_neicang) {
        this.price_neicang = price_neicang;
    }

    /**
     * @return the price_taofang
     */
    public String getPrice_taofang() {
        return price_taofang;
    }

    /**
     * @param price_taofang the price_taofang to set
     */
    public void setPrice_taofang(String price_taofang) {
        this.price_taofang = price_taofang;
    }

    /**
     * @return the price_yangtai
     */
    public String getPrice_yangtai() {
        return price_yangtai;
    }

    /**
     * @param price_yangtai the price_yangtai to set
     */
    public void setPrice_yangtai(String price_yangtai) {
        this.price_yangtai = price_yangtai;
    }

    /**
     * @return the price_samsara
     */
    public String getPrice_samsara() {
        return price_samsara;
    }

    /**
     * @param price_samsara the price_samsara to set
     */
    public void setPrice_samsara(String price_samsara) {
        this.price_samsara = price_samsara;
    }
    
    /**
     * @return the route_map_url
     */
    public String getRoute_map_url() {
        return route_map_url;
    }

    /**
     * @param route_map_url the route_map_url to set
     */
    public void setRoute_map_url(String route_map_url) {
        this.route_map_url = route_map_url;
    }

    /**
     * @return the note
     */
    public String getNote() {
        return note;
    }

    /**
     * @param note the note to set
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * @return the shipName
     */
    public String getShipName() {
        return shipName;
    }

    /**
     * @param shipName the shipName to set
     */
    public void setShipName(String shipName) {
        this.shipName = shipName;
    }

    /**
     * @return the needRemove
     */
    public int getNeedRemove() {
        return needRemove;
    }

    /**
     * @param needRemove the needRemove to set
     */
    public void setNeedRemove(int needRemove) {
        this.needRemove = needRemove;
    }
}
