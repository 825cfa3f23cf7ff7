/*
 * Abstract base with no fields of its own, so describeContents, writeToParcel and a CREATOR come
 * only from each concrete subclass.
 */
package com.zenlanor.taobaoassistant.bean;

import android.os.Parcelable;

/**
 * Common supertype of the commodity beans (BrandCouponInfo, ShippingInfo, VoucherInfo,
 * SnatchDetailInfo), so one Intent extra can carry any of them. Each subclass writes and reads its
 * own fields.
 */
public abstract class CommodityInfo implements Parcelable {

    public CommodityInfo() {
    }
}
