/*
 * Read-only coupon search item, passed between screens as a Parcelable through CommodityInfo. Its
 * fields match ShippingInfo except that whiteImage and url are absent and couponClickUrl replaces
 * couponShareUrl. The two parcel layouts therefore differ, and each must be read back by its own
 * CREATOR. It has no setters, so only createFromParcel fills an instance here.
 */
package com.zenlanor.taobaoassistant.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable bean for a coupon search item. couponInfo is "满X元减Y元" or empty. writeToParcel and
 * CREATOR list the fields in the same order.
 */
public class VoucherInfo extends CommodityInfo implements Parcelable {
    private String title;
    private String pictUrl;
    private String[] smallImages;
    private String zkFinalPrice;
    private String couponInfo;
    private String couponClickUrl;
    private String itemUrl;
    private long numIid;
    private String shopTitle;
    private int userType;
    private int volume;

    public String getTitle() {
        return title;
    }

    public String getPictUrl() {
        return pictUrl;
    }

    /**
     * Returns the stored array itself, not a copy, so changing an element changes the bean.
     */
    public String[] getSmallImages() {
        return smallImages;
    }

    public String getZkFinalPrice() {
        return zkFinalPrice;
    }

    public String getCouponInfo() {
        return couponInfo;
    }

    public String getCouponClickUrl() {
        return couponClickUrl;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public long getNumIid() {
        return numIid;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    public int getUserType() {
        return userType;
    }

    public int getVolume() {
        return volume;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored. All eleven fields are written unconditionally, null strings
     * and a null array included.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(pictUrl);
        parcel.writeStringArray(smallImages);
        parcel.writeString(zkFinalPrice);
        parcel.writeString(couponInfo);
        parcel.writeString(couponClickUrl);
        parcel.writeString(itemUrl);
        parcel.writeLong(numIid);
        parcel.writeString(shopTitle);
        parcel.writeInt(userType);
        parcel.writeInt(volume);
    }

    /**
     * Reads in exactly the order of writeToParcel: title, pictUrl, smallImages, price, coupon
     * text, couponClickUrl, itemUrl, the long numIid, shopTitle, then the two ints. A mismatch
     * shifts every later field.
     */
    public static final Creator<VoucherInfo> CREATOR = new Creator<VoucherInfo>() {
        @Override
        public VoucherInfo createFromParcel(Parcel parcel) {
            VoucherInfo voucherInfo = new VoucherInfo();
            voucherInfo.title = parcel.readString();
            voucherInfo.pictUrl = parcel.readString();
            // A null array written by writeStringArray comes back as null; otherwise the result is
            // a new array of the same strings.
            voucherInfo.smallImages = parcel.createStringArray();
            voucherInfo.zkFinalPrice = parcel.readString();
            voucherInfo.couponInfo = parcel.readString();
            voucherInfo.couponClickUrl = parcel.readString();
            voucherInfo.itemUrl = parcel.readString();
            voucherInfo.numIid = parcel.readLong();
            voucherInfo.shopTitle = parcel.readString();
            voucherInfo.userType = parcel.readInt();
            voucherInfo.volume = parcel.readInt();
            return voucherInfo;
        }

        @Override
        public VoucherInfo[] newArray(int i) {
            return new VoucherInfo[i];
        }
    };
}
