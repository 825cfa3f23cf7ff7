/*
 * Holds a query string with a long id and an int counts value, and parcels them as int, long, then
 * string; CREATOR reads them back with readInt, readLong and readString in that sequence.
 */
package com.zenlanor.taobaoassistant.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchHistoryInfo implements Parcelable {

    /**
     * counts is an int and id a long, so their parcel calls differ; changing either field's type
     * means changing both parcel methods together, or every later read shifts.
     */
    private int counts;
    private long id;
    private String query;

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * query is quoted, so a null query prints as query='null'.
     */
    @Override
    public String toString() {
        return "SearchHistoryInfo{" +
                "counts=" + counts +
                ", id=" + id +
                ", query='" + query + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is not used; the three fields are written unconditionally.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(counts);
        parcel.writeLong(id);
        parcel.writeString(query);
    }

    public static final Creator<SearchHistoryInfo> CREATOR = new Creator<SearchHistoryInfo>() {
        @Override
        public SearchHistoryInfo createFromParcel(Parcel parcel) {
            SearchHistoryInfo searchHistoryInfo = new SearchHistoryInfo();
            searchHistoryInfo.setCounts(parcel.readInt());
            searchHistoryInfo.setId(parcel.readLong());
            searchHistoryInfo.setQuery(parcel.readString());
            return searchHistoryInfo;
        }

        @Override
        public SearchHistoryInfo[] newArray(int i) {
            return new SearchHistoryInfo[i];
        }
    };
}
