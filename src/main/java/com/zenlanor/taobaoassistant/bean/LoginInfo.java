/*
 * Pairs a jwt string with a nested UserInfo and parcels them: the string goes first, then the
 * UserInfo through writeParcelable, and CREATOR reads them back in the same order.
 */
package com.zenlanor.taobaoassistant.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginInfo implements Parcelable {

    private String jwt;
    private UserInfo me;

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public UserInfo getMe() {
        return me;
    }

    public void setMe(UserInfo me) {
        this.me = me;
    }

    @Override
    public String toString() {
        return "LoginInfo{" +
                "jwt='" + jwt + '\'' +
                ", me=" + me +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(jwt);
        // writeParcelable records the object's class name before its contents, and readParcelable
        // resolves that name with UserInfo's class loader; a null me is written as a null marker
        // and read back as null.
        parcel.writeParcelable(me, i);
    }

    public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel parcel) {
            LoginInfo loginResult = new LoginInfo();
            loginResult.setJwt(parcel.readString());
            loginResult.setMe(parcel.readParcelable(UserInfo.class.getClassLoader()));
            return loginResult;
        }

        @Override
        public LoginInfo[] newArray(int i) {
            return new LoginInfo[i];
        }
    };
}
