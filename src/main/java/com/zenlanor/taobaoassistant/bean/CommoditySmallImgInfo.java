/*
 * Wraps a single picture URL string so it can travel as a Parcelable; the parcel holds only that
 * string, written by writeToParcel and read back by CREATOR into an instance made with the
 * no-argument constructor.
 */
package com.zenlanor.taobaoassistant.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommoditySmallImgInfo implements Parcelable {

    private String picUrl;

    public CommoditySmallImgInfo() {
    }

    /**
     * Sets picUrl directly; the parcel path uses the empty constructor and setPicUrl instead, so
     * both must stay.
     */
    public CommoditySmallImgInfo(String url) {
        this.picUrl = url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(picUrl);
    }

    public static final Creator<CommoditySmallImgInfo> CREATOR = new Creator<CommoditySmallImgInfo>() {
        @Override
        public CommoditySmallImgInfo createFromParcel(Parcel parcel) {
            CommoditySmallImgInfo commoditySmallImgInfo = new CommoditySmallImgInfo();
            commoditySmallImgInfo.setPicUrl(parcel.readString());
            return commoditySmallImgInfo;
        }

        @Override
        public CommoditySmallImgInfo[] newArray(int i) {
            return new CommoditySmallImgInfo[i];
        }
    };
}
