/*
 * Category record passed between screens as a Parcelable. It has no setters, so an instance is
 * read-only once built, and here only createFromParcel fills it. writeToParcel and
 * createFromParcel must keep the same field order.
 */
package com.zenlanor.taobaoassistant.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable category. pid is -1 for a top-level category, otherwise the id of its parent. image is
 * a path appended to ApiUrls.baseUrl().
 */
public class ClassificationInfo implements Parcelable {

    private long id;
    private long pid;
    private String name;
    private String image;
    private boolean deleted;
    private int priority;

    public long getId() {
        return id;
    }

    public long getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeLong(pid);
        parcel.writeString(name);
        parcel.writeString(image);
        // The boolean is sent as an int, 1 for true and 0 for false; the reader treats any
        // non-zero value as true.
        parcel.writeInt(deleted ? 1 : 0);
        parcel.writeInt(priority);
    }

    /**
     * Fields are read in exactly the order writeToParcel wrote them. A new field must go at the
     * same position in both methods, or every later field is read from the wrong bytes.
     */
    public static final Creator<ClassificationInfo> CREATOR = new Creator<ClassificationInfo>() {
        @Override
        public ClassificationInfo createFromParcel(Parcel parcel) {
            ClassificationInfo info = new ClassificationInfo();
            info.id = parcel.readLong();
            info.pid = parcel.readLong();
            info.name = parcel.readString();
            info.image = parcel.readString();
            info.deleted = parcel.readInt() != 0;
            info.priority = parcel.readInt();
            return info;
        }

        @Override
        public ClassificationInfo[] newArray(int i) {
            return new ClassificationInfo[i];
        }
    };
}
