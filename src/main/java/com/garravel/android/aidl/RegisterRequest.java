/*
 * A mutable Parcelable that carries registration details through the MDM binder calls.
 * writeToParcel and the private Parcel constructor move the five strings and then the int in one
 * fixed order, and the stubs use CREATOR to rebuild the object on the receiving side.
 */
package com.garravel.android.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Registration between the mail agent and the MDM client: each side names its package and service,
 * and isResponse tells a reply (1) from a request (0).
 */
public final class RegisterRequest implements Parcelable {
    /**
     * The fields are public and unchecked; any of the strings may be null, which Parcel writes and
     * reads back as null.
     */
    public String agentPackageName;
    public String agentServiceClassName;
    public String clientPackageName;
    public String clientServiceClassName;
    public String clientName;
    public int isResponse;

    public RegisterRequest() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering only one of the two would shift
     * every field on the other side.
     */
    private RegisterRequest(final Parcel source) {
        agentPackageName = source.readString();
        agentServiceClassName = source.readString();
        clientPackageName = source.readString();
        clientServiceClassName = source.readString();
        clientName = source.readString();
        isResponse = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(agentPackageName);
        dest.writeString(agentServiceClassName);
        dest.writeString(clientPackageName);
        dest.writeString(clientServiceClassName);
        dest.writeString(clientName);
        dest.writeInt(isResponse);
    }

    public static final Creator<RegisterRequest> CREATOR = new Creator<RegisterRequest>() {
        @Override
        public RegisterRequest createFromParcel(final Parcel source) {
            return new RegisterRequest(source);
        }

        @Override
        public RegisterRequest[] newArray(final int size) {
            return new RegisterRequest[size];
        }
    };
}
