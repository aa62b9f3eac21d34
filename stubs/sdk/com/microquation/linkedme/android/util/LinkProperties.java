package com.microquation.linkedme.android.util;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Stand-in for LinkedME's LinkProperties, the data of the deep link that opened an activity: a() the
 * control parameters (the link's query parameters), b() the channel, c() the link, d() whether the
 * app was newly installed by it.
 */
public class LinkProperties implements Parcelable {

    private final String channel;
    private final HashMap<String, String> controlParams;
    private final String link;
    private final boolean newUser;

    public LinkProperties(Uri uri) {
        controlParams = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            controlParams.put(name, uri.getQueryParameter(name));
        }
        channel = uri.getQueryParameter("channel");
        link = uri.toString();
        // This is always false in this stub, so no install ever counts as one that a link brought
        // in.
        newUser = false;
    }

    private LinkProperties(Parcel in) {
        channel = in.readString();
        controlParams = new HashMap<>();
        in.readMap(controlParams, String.class.getClassLoader());
        link = in.readString();
        newUser = in.readInt() != 0;
    }

    public HashMap<String, String> a() {
        return controlParams;
    }

    public String b() {
        return channel;
    }

    public String c() {
        return link;
    }

    public boolean d() {
        return newUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
        dest.writeMap(controlParams);
        dest.writeString(link);
        dest.writeInt(newUser ? 1 : 0);
    }

    public static final Creator<LinkProperties> CREATOR = new Creator<LinkProperties>() {
        @Override
        public LinkProperties createFromParcel(Parcel in) {
            return new LinkProperties(in);
        }

        @Override
        public LinkProperties[] newArray(int size) {
            return new LinkProperties[size];
        }
    };
}
