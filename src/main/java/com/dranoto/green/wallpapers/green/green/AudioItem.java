/*
 * A Parcelable with no state. writeToParcel writes nothing and createFromParcel reads nothing, so
 * passing an instance through a Parcel yields a new empty AudioItem.
 */
package com.dranoto.green.wallpapers.green.green;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public final AudioItem createFromParcel(Parcel parcel) {
            // Nothing is read from the parcel, matching the empty writeToParcel.
            return new AudioItem((byte)0);
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    AudioItem(byte unused) {
        this();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }
}
