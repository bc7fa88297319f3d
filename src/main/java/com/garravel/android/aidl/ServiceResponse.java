/*
 * Parcelable that carries a response code and message between the agent and this client over
 * binder. writeToParcel and readFromParcel use the same field order, and CREATOR rebuilds
 * instances from it. writeNullable and transact frame a possibly null response with a leading
 * presence flag, so the writing side and the reading side agree on the layout.
 */
package com.garravel.android.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**********************************************************
 * 
 * This ServiceResponse object contains the Data associated with the response to requests between Email Agent and MobiControl MDM
 * client.
 */

@SuppressWarnings("hiding")
public final class ServiceResponse implements Parcelable {
    /**
     * Codes sent in responses; LOCAL_FAILURE_NO_RESPONSE is negative, which keeps it apart from
     * the non-negative codes.
     */
    public static final int SUCCESS = 0;
    public static final int FAILURE_AUTH = 1;
    public static final int FAILURE_INTERNAL_ERROR = 2;
    public static final int FAILURE_OTHERS = 3;
    public static final int LOCAL_FAILURE_NO_RESPONSE = -1;

    private int responseCode;
    private String responseMesssage;

    public ServiceResponse(int responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMesssage = responseMessage;
    }

    public ServiceResponse(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Must read in the exact order writeToParcel writes: the int code, then the string message.
     */
    private void readFromParcel(Parcel in) {

        this.responseCode = in.readInt();
        this.responseMesssage = in.readString();
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public String getResponseMessage() {
        // A null message, such as one unparcelled from a null string, is returned as empty text.
        return this.responseMesssage == null ? "" : this.responseMesssage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.responseCode);
        dest.writeString(this.responseMesssage);
    }

    public static final Parcelable.Creator<ServiceResponse> CREATOR = new Creator<ServiceResponse>() {

        @Override
        public ServiceResponse createFromParcel(Parcel source) {
            return new ServiceResponse(source);
        }

        @Override
        public ServiceResponse[] newArray(int size) {
            return new ServiceResponse[size];
        }
    };

    /**
     * Writes a response of a binder call: a presence flag, then the response.
     */
    static void writeNullable(Parcel reply, ServiceResponse response) {
        // Writes the flag 1 followed by the fields for a response, or only 0 for null; transact
        // reads this flag to decide whether to unparcel.
        reply.writeInt(response == null ? 0 : 1);
        if (response != null) {
            response.writeToParcel(reply, 0);
        }
    }

    /**
     * Sends a binder call whose arguments are in data, and reads the response that writeNullable
     * wrote; both parcels are recycled.
     */
    static ServiceResponse transact(IBinder remote, int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            // readException rethrows any exception the remote side wrote into the reply, before
            // the flag is read.
            reply.readException();
            return reply.readInt() != 0 ? CREATOR.createFromParcel(reply) : null;
        } finally {
            // Both parcels are recycled in finally, so they are released even when the call
            // throws; callers must not use data after this returns.
            reply.recycle();
            data.recycle();
        }
    }
}
