package com.zalvidor.emdk.proxyframework;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageStats;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

class ISettingsService$Stub$Proxy implements ISettingsService
{
    /**
     * Binder of the remote service. It is set once in the constructor and used for every call.
     */
    private IBinder mRemote;

    ISettingsService$Stub$Proxy(IBinder remote) {
        this.mRemote = remote;
    }

    public IBinder asBinder() {
        return this.mRemote;
    }

    /**
     * Must equal the DESCRIPTOR in Stub. The token written below is checked against it by
     * enforceInterface on the receiving side.
     */
    public String getInterfaceDescriptor() {
        return "com.zalvidor.emdk.proxyframework.ISettingsService";
    }

    public boolean securePutString(String name, String value)
            throws RemoteException {
        boolean result = false;
        // Both parcels come from a pool. The finally block returns them whether transact succeeds
        // or throws, so neither may be used after the method returns.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token goes first so the receiving side can check the interface before it reads
            // any argument.
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            data.writeString(name);
            data.writeString(value);
            // Flags 0 makes the call synchronous: transact blocks until the remote side has
            // written its reply.
            this.mRemote.transact(1, data, reply, 0);
            // Must come before the result is read. It rethrows an exception reported by the remote
            // side; otherwise it consumes the no-exception marker, so the next read lands on the
            // return value.
            reply.readException();
            int status = reply.readInt();
            // Stub writes 1 or 0, and any nonzero value is taken as true.
            if (status != 0)
                result = true;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public boolean securePutInt(String name, int value)
            throws RemoteException {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            data.writeString(name);
            data.writeInt(value);
            this.mRemote.transact(2, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            if (status != 0)
                result = true;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public boolean securePutLong(String name, long value)
            throws RemoteException {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            data.writeString(name);
            data.writeLong(value);
            this.mRemote.transact(3, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            if (status != 0)
                result = true;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public boolean securePutFloat(String name, float value)
            throws RemoteException {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            data.writeString(name);
            data.writeFloat(value);
            this.mRemote.transact(4, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            if (status != 0)
                result = true;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * There is no return value, but readException is still needed so that a failure on the remote
     * side surfaces to the caller.
     */
    public void setBacklightBrightness(int brightness)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            data.writeInt(brightness);
            this.mRemote.transact(5, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public int getBacklightBrightness()
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            this.mRemote.transact(6, data, reply, 0);
            reply.readException();
            // Read only after readException, for the reason given in securePutString.
            int brightness = reply.readInt();
            return brightness;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public float[] getAnimationScales()
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            this.mRemote.transact(7, data, reply, 0);
            reply.readException();
            // A null array from the remote side comes back as null, not as an empty array.
            float[] scales = reply.createFloatArray();
            return scales;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void setAnimationScales(float[] scales)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            // A null scales array is sent as a null marker and arrives at the receiver as null.
            data.writeFloatArray(scales);
            this.mRemote.transact(8, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public boolean isLocationProviderEnabled(String provider)
            throws RemoteException {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            data.writeString(provider);
            this.mRemote.transact(9, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            if (status != 0)
                result = true;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void setLocationProviderEnabled(String provider, boolean enabled)
            throws RemoteException {
        // The boolean is sent as 1 or 0 because Stub reads it back with readInt and treats nonzero
        // as true.
        int enabledValue = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            data.writeString(provider);
            if (enabled)
                enabledValue = 1;
            data.writeInt(enabledValue);
            this.mRemote.transact(10, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public List<ComponentName> getAllDeviceAdmins()
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            this.mRemote.transact(11, data, reply, 0);
            reply.readException();
            // The list is rebuilt element by element with ComponentName.CREATOR. A null list
            // written by the remote side is returned as null.
            List<ComponentName> admins = reply.createTypedArrayList(ComponentName.CREATOR);
            return admins;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void setActiveAdmin(ComponentName cn)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            // The leading 1 or 0 tells Stub whether a ComponentName follows. A null argument is
            // sent as just the 0 and arrives as null.
            if (cn != null) {
                data.writeInt(1);
                cn.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            this.mRemote.transact(12, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void removeActiveAdmin(ComponentName cn)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            // Same presence flag as in setActiveAdmin, which Stub reads in the same way.
            if (cn != null) {
                data.writeInt(1);
                cn.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            this.mRemote.transact(13, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public Intent getIntentForShortcut(char ch)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            // The char is widened to int. Stub casts it back to char, so the value arrives
            // unchanged.
            data.writeInt(ch);
            this.mRemote.transact(14, data, reply, 0);
            reply.readException();
            Intent intent;
            // A nonzero flag means a parcelled Intent follows. A 0 flag means the remote side
            // returned null, and nothing more is read.
            if (reply.readInt() != 0)
                intent = Intent.CREATOR.createFromParcel(reply);
            else
                intent = null;
            return intent;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void clearShortcut(char ch)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            data.writeInt(ch);
            this.mRemote.transact(15, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void updateShortcut(char ch, Intent intent)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            // The key comes before the presence flag and the Intent. Stub reads these three in
            // this same order.
            data.writeInt(ch);
            if (intent != null) {
                data.writeInt(1);
                // Flags 0 because this Intent is a call argument, not a return value.
                intent.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            this.mRemote.transact(16, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void forceAppStop(String packageName)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            data.writeString(packageName);
            this.mRemote.transact(17, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public boolean clearAppData(String packageName)
            throws RemoteException {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            data.writeString(packageName);
            this.mRemote.transact(18, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            if (status != 0)
                result = true;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public boolean changeAppSDCardState(String packageName, boolean enable)
            throws RemoteException {
        // Starts true and turns false only on 0. This gives the same mapping as the other boolean
        // results: nonzero means true.
        boolean result = true;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            data.writeString(packageName);
            // The order is package name first, then the flag. Stub reads them in this order.
            int enableValue;
            if (enable)
                enableValue = 1;
            else
                enableValue = 0;
            data.writeInt(enableValue);
            this.mRemote.transact(19, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            if (status == 0)
                result = false;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public PackageStats getPackageSize(String packageName)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            data.writeString(packageName);
            this.mRemote.transact(20, data, reply, 0);
            reply.readException();
            PackageStats packageStats;
            // Same presence flag as in getIntentForShortcut; the result is null when the flag is
            // 0.
            if (reply.readInt() != 0)
                packageStats = PackageStats.CREATOR.createFromParcel(reply);
            else
                packageStats = null;
            return packageStats;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void setBackgroundDataSetting(boolean backgroundData)
            throws RemoteException {
        int backgroundDataValue = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            if (backgroundData)
                backgroundDataValue = 1;
            data.writeInt(backgroundDataValue);
            this.mRemote.transact(21, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void setTime(long value)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            // The long is passed through as is; no conversion or range check happens on this side.
            data.writeLong(value);
            this.mRemote.transact(22, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void setTimeZone(String tz)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            data.writeString(tz);
            this.mRemote.transact(23, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public boolean mountSDCard()
            throws RemoteException {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            this.mRemote.transact(24, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            if (status != 0)
                result = true;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public boolean unMountSDCard()
            throws RemoteException {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            this.mRemote.transact(25, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            if (status != 0)
                result = true;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public boolean eraseSDCard()
            throws RemoteException {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            this.mRemote.transact(26, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            if (status != 0)
                result = true;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public List<String> getAllLocales()
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            this.mRemote.transact(27, data, reply, 0);
            reply.readException();
            // A null list from the remote side comes back as null.
            List<String> locales = reply.createStringArrayList();
            return locales;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public String getCurrentLocale()
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            this.mRemote.transact(28, data, reply, 0);
            reply.readException();
            // May be null if the remote side wrote null.
            String locale = reply.readString();
            return locale;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public boolean setCurrentLocale(String locale)
            throws RemoteException {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            data.writeString(locale);
            this.mRemote.transact(29, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            if (status != 0)
                result = true;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void closeSettingsActivities()
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            this.mRemote.transact(30, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public boolean latinIMEGetBoolean(String name, boolean def)
            throws RemoteException {
        // Same inverted start as in changeAppSDCardState: the result is false only when the reply
        // holds 0.
        boolean result = true;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            data.writeString(name);
            // def is sent to the receiving side. The result here always comes from the reply,
            // never from def directly.
            int defValue;
            if (def)
                defValue = 1;
            else
                defValue = 0;
            data.writeInt(defValue);
            this.mRemote.transact(31, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            if (status == 0)
                result = false;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void latinIMEPutBoolean(String name, boolean val)
            throws RemoteException {
        int intValue = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            data.writeString(name);
            if (val)
                intValue = 1;
            data.writeInt(intValue);
            this.mRemote.transact(32, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public String latinIMEGetString(String name, String def)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            data.writeString(name);
            // The default string goes after the name, and either may be null. Whatever the remote
            // side writes back is returned, including null.
            data.writeString(def);
            this.mRemote.transact(33, data, reply, 0);
            reply.readException();
            String value = reply.readString();
            return value;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public void latinIMEPutString(String name, String val)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
            data.writeString(name);
            // The name is written before the value; Stub reads them as key, then value.
            data.writeString(val);
            this.mRemote.transact(34, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

}
