/*
 * Carries a VoucherInfo list alongside a long total and parcels them in a fixed order, total first
 * and then the list; createFromParcel reads the same order and hands each element to
 * VoucherInfo.CREATOR.
 */
package com.zenlanor.taobaoassistant.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ColumnVoucherInfo implements Parcelable {

    private ArrayList<VoucherInfo> list;
    /**
     * setTotal and setList never touch each other, so total need not match the list size.
     */
    private long total;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public ArrayList<VoucherInfo> getList() {
        return list;
    }

    public void setList(ArrayList<VoucherInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ColumnVoucherInfo{" +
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
        // A null list is written as -1 and comes back as null from createTypedArrayList; an empty
        // list comes back as an empty ArrayList.
        parcel.writeTypedList(list);
    }

    public static final Creator<ColumnVoucherInfo> CREATOR = new Creator<ColumnVoucherInfo>() {
        @Override
        public ColumnVoucherInfo createFromParcel(Parcel parcel) {
            ColumnVoucherInfo columnVoucherInfo = new ColumnVoucherInfo();
            columnVoucherInfo.setTotal(parcel.readLong());
            columnVoucherInfo.setList(parcel.createTypedArrayList(VoucherInfo.CREATOR));
            return columnVoucherInfo;
        }

        @Override
        public ColumnVoucherInfo[] newArray(int i) {
            return new ColumnVoucherInfo[i];
        }
    };
}
