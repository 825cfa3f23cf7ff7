/*
 * Read-only search result item, carried between screens as a Parcelable through its CommodityInfo
 * supertype. It has no setters; createFromParcel fills a fresh instance field by field in the
 * order writeToParcel wrote them. Price and coupon values stay strings, so any arithmetic on them
 * happens outside this class, for example through PriceUtils.calculateCouponPrice, which takes
 * such strings.
 */
package com.zenlanor.taobaoassistant.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable bean for a search result item. couponInfo is "满X元减Y元" or empty. writeToParcel and
 * CREATOR list the fields in the same order.
 */
public class ShippingInfo extends CommodityInfo implements Parcelable {
    private String title;
    private String pictUrl;
    private String whiteImage;
    private String[] smallImages;
    /**
     * Kept as text, for example "10.00", so it can be handed to BigDecimal without float rounding.
     */
    private String zkFinalPrice;
    private String couponInfo;
    private String couponShareUrl;
    private String url;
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

    public String getWhiteImage() {
        return whiteImage;
    }

    /**
     * Returns the stored array itself, so a caller that changes an element changes this bean.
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

    public String getCouponShareUrl() {
        return couponShareUrl;
    }

    public String getUrl() {
        return url;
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
     * The flags argument i is not consulted. Every field is written unconditionally: numIid as a
     * long, userType and volume as ints, nulls included.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(pictUrl);
        parcel.writeString(whiteImage);
        // writeStringArray writes -1 for null, and createStringArray gives null back.
        parcel.writeStringArray(smallImages);
        parcel.writeString(zkFinalPrice);
        parcel.writeString(couponInfo);
        parcel.writeString(couponShareUrl);
        parcel.writeString(url);
        parcel.writeString(itemUrl);
        parcel.writeLong(numIid);
        parcel.writeString(shopTitle);
        parcel.writeInt(userType);
        parcel.writeInt(volume);
    }

    /**
     * Each read must match the writer's type and position. Reading numIid with readInt instead of
     * readLong, or swapping two strings, would shift or mix up every field after it.
     */
    public static final Creator<ShippingInfo> CREATOR = new Creator<ShippingInfo>() {
        @Override
        public ShippingInfo createFromParcel(Parcel parcel) {
            ShippingInfo shippingInfo = new ShippingInfo();
            shippingInfo.title = parcel.readString();
            shippingInfo.pictUrl = parcel.readString();
            shippingInfo.whiteImage = parcel.readString();
            // Pairs with writeStringArray: it reads the stored length first, then that many
            // strings, into a new array.
            shippingInfo.smallImages = parcel.createStringArray();
            shippingInfo.zkFinalPrice = parcel.readString();
            shippingInfo.couponInfo = parcel.readString();
            shippingInfo.couponShareUrl = parcel.readString();
            shippingInfo.url = parcel.readString();
            shippingInfo.itemUrl = parcel.readString();
            shippingInfo.numIid = parcel.readLong();
            shippingInfo.shopTitle = parcel.readString();
            shippingInfo.userType = parcel.readInt();
            shippingInfo.volume = parcel.readInt();
            return shippingInfo;
        }

        @Override
        public ShippingInfo[] newArray(int i) {
            return new ShippingInfo[i];
        }
    };
}
