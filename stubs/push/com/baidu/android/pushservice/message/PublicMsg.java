/*
 * Stand-in for the Baidu push SDK's PublicMsg, which no registry serves: the notification message
 * that the push service hands to the app in its SHOW broadcast. Only the members the app uses.
 */
package com.baidu.android.pushservice.message;

import android.os.Parcel;
import android.os.Parcelable;

public class PublicMsg implements Parcelable {
    public String mTitle;
    public String mDescription;
    public String mCustomContent;
    public String mPkgName;

    public PublicMsg() {
    }

    private PublicMsg(Parcel in) {
        mTitle = in.readString();
        mDescription = in.readString();
        mCustomContent = in.readString();
        mPkgName = in.readString();
    }

    public static final Parcelable.Creator<PublicMsg> CREATOR = new Parcelable.Creator<PublicMsg>() {
        @Override
        public PublicMsg createFromParcel(Parcel source) {
            return new PublicMsg(source);
        }

        @Override
        public PublicMsg[] newArray(int size) {
            return new PublicMsg[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeString(mCustomContent);
        dest.writeString(mPkgName);
    }

    @Override
    public String toString() {
        return "PublicMsg{title=" + mTitle + ", description=" + mDescription + ", customContent="
                + mCustomContent + ", pkgName=" + mPkgName + "}";
    }
}
