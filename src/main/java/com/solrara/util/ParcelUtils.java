package com.solrara.util;

import android.os.Parcel;

/**
 * Strings in a parcel behind a flag, so that null comes back as null.
 */
public class ParcelUtils {

    public static String readStringFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readString() : null;
    }

    public static void writeStringToParcel(Parcel dest, String str) {
        if (str == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeString(str);
        }
    }
}
