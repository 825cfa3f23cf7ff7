/*
 * Wraps a list of ShippingInfo items with a long total and parcels both: writeToParcel sends
 * total, then the typed list, and CREATOR reads them back in that order, rebuilding each element
 * through ShippingInfo.CREATOR.
 */
package com.zenlanor.taobaoassistant.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ColumnShippingInfo implements Parcelable {

    private ArrayList<ShippingInfo> list;
    /**
     * Set independently of the list; nothing here keeps it equal to list.size().
     */
    private long total;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public ArrayList<ShippingInfo> getList() {
        return list;
    }

    public void setList(ArrayList<ShippingInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ColumnShippingInfo{" +
                "total=" + total +
                ", list=" + list +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(total);
        // writeTypedList writes -1 for a null list and createTypedArrayList turns that back into
        // null, so a missing list stays null rather than becoming empty.
        parcel.writeTypedList(list);
    }

    public static final Creator<ColumnShippingInfo> CREATOR = new Creator<ColumnShippingInfo>() {
        @Override
        public ColumnShippingInfo createFromParcel(Parcel parcel) {
            ColumnShippingInfo columnShippingInfo = new ColumnShippingInfo();
            columnShippingInfo.setTotal(parcel.readLong());
            columnShippingInfo.setList(parcel.createTypedArrayList(ShippingInfo.CREATOR));
            return columnShippingInfo;
        }

        @Override
        public ColumnShippingInfo[] newArray(int i) {
            return new ColumnShippingInfo[i];
        }
    };
}
