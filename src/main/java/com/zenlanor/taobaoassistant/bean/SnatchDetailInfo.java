/*
 * Read-only flash-sale item passed between screens as a Parcelable through CommodityInfo. It has
 * no setters; createFromParcel fills a new instance in the exact order writeToParcel emits the
 * fields. Prices travel as strings and the two stock counts as ints.
 */
package com.zenlanor.taobaoassistant.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable bean for a flash-sale item: totalAmount on offer, soldNum already taken.
 * writeToParcel and CREATOR list the fields in the same order.
 */
public class SnatchDetailInfo extends CommodityInfo implements Parcelable {
    private String title;
    private String pictUrl;
    private String zkFinalPrice;
    private String reservePrice;
    private int totalAmount;
    private int soldNum;
    private String clickUrl;
    private long numIid;

    public String getTitle() {
        return title;
    }

    public String getPictUrl() {
        return pictUrl;
    }

    public String getZkFinalPrice() {
        return zkFinalPrice;
    }

    public String getReservePrice() {
        return reservePrice;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public int getSoldNum() {
        return soldNum;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public long getNumIid() {
        return numIid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(pictUrl);
        parcel.writeString(zkFinalPrice);
        parcel.writeString(reservePrice);
        // The two counts sit between reservePrice and clickUrl in the parcel, and the reader must
        // take them at the same spot.
        parcel.writeInt(totalAmount);
        parcel.writeInt(soldNum);
        parcel.writeString(clickUrl);
        parcel.writeLong(numIid);
    }

    /**
     * Mirrors writeToParcel read for read: four strings, two ints, one string, then the long
     * numIid. Changing the order or a type on only one side corrupts every field after the change.
     */
    public static final Creator<SnatchDetailInfo> CREATOR = new Creator<SnatchDetailInfo>() {
        @Override
        public SnatchDetailInfo createFromParcel(Parcel parcel) {
            SnatchDetailInfo info = new SnatchDetailInfo();
            info.title = parcel.readString();
            info.pictUrl = parcel.readString();
            info.zkFinalPrice = parcel.readString();
            info.reservePrice = parcel.readString();
            info.totalAmount = parcel.readInt();
            info.soldNum = parcel.readInt();
            info.clickUrl = parcel.readString();
            info.numIid = parcel.readLong();
            return info;
        }

        @Override
        public SnatchDetailInfo[] newArray(int i) {
            return new SnatchDetailInfo[i];
        }
    };
}
