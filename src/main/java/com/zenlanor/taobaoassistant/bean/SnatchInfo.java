/*
 * Holds an int total and a list of SnatchDetailInfo and parcels them total first, then the list;
 * CREATOR reads them in the same order and rebuilds elements through SnatchDetailInfo.CREATOR.
 */
package com.zenlanor.taobaoassistant.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SnatchInfo implements Parcelable {

    /**
     * Declared int, unlike the long totals in the two column wrappers, so it goes through
     * writeInt/readInt; nothing checks it against the list size.
     */
    private int total;
    private ArrayList<SnatchDetailInfo> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<SnatchDetailInfo> getList() {
        return list;
    }

    public void setList(ArrayList<SnatchDetailInfo> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(total);
        // A null list is written as -1 and read back as null. The class has no toString override,
        // so printing an instance shows the default Object form.
        parcel.writeTypedList(list);
    }

    public static final Creator<SnatchInfo> CREATOR = new Creator<SnatchInfo>() {
        @Override
        public SnatchInfo createFromParcel(Parcel parcel) {
            SnatchInfo snatchInfo = new SnatchInfo();
            snatchInfo.setTotal(parcel.readInt());
            snatchInfo.setList(parcel.createTypedArrayList(SnatchDetailInfo.CREATOR));
            return snatchInfo;
        }

        @Override
        public SnatchInfo[] newArray(int i) {
            return new SnatchInfo[i];
        }
    };
}
