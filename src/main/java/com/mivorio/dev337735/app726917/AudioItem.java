/*
 * Lets an item type pass through a Parcel while carrying no fields. Nothing is written, and each
 * read yields a fresh empty instance.
 */
package com.mivorio.dev337735.app726917;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    private AudioItem() {
    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public final AudioItem createFromParcel(Parcel parcel) {
            // Reads nothing from the parcel, which matches writeToParcel writing nothing.
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public final void writeToParcel(Parcel out, int flags) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

}
