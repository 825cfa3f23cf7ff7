/*
 * Read-only user record moved between screens as a Parcelable. createFromParcel fills a new
 * instance in the order writeToParcel wrote id, nickname and image.
 */
package com.zenlanor.taobaoassistant.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable user: id, nickname and the avatar path (appended to ApiUrls.baseUrl()).
 */
public class UserInfo implements Parcelable {

    private long id;
    private String nickname;
    private String image;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(nickname);
        parcel.writeString(image);
    }

    /**
     * Any change to the field order in writeToParcel must be made here too, or the id is misread
     * and nickname and image swap places.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel parcel) {
            UserInfo userInfo = new UserInfo();
            userInfo.id = parcel.readLong();
            userInfo.nickname = parcel.readString();
            userInfo.image = parcel.readString();
            return userInfo;
        }

        @Override
        public UserInfo[] newArray(int i) {
            return new UserInfo[i];
        }
    };
}
