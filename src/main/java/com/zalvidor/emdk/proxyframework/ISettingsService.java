/*
 * Defines a Binder IPC contract through which one process asks another to read or change device
 * settings, such as secure settings values, backlight, animation scales, location providers,
 * device admins, shortcuts, app data, SD card state, time, locale and latinIME preferences. A
 * caller passes an IBinder to Stub.asInterface. It gets back either the in-process implementation
 * or a Proxy, which writes an interface token and the arguments into a Parcel and calls transact
 * with a numeric code. On the service side, a subclass of Stub implements the methods.
 * Stub.onTransact checks the token, reads the arguments in the order the Proxy wrote them, calls
 * the implementation, then writes writeNoException followed by any result. The code numbers and
 * the field order of each call are shared by Proxy and onTransact, so both sides must change
 * together.
 */
package com.zalvidor.emdk.proxyframework;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageStats;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method declares RemoteException because a Proxy call crosses a process boundary. When
 * asInterface finds the implementation in the same process, calls reach it directly with no Parcel
 * marshalling at all.
 */
public interface ISettingsService extends IInterface
{
    /**
     * The boolean result crosses the wire as an int, 1 or 0, written by onTransact case 1, and
     * Proxy turns any nonzero int back into true.
     */
    public boolean securePutString(String name, String value) throws RemoteException;
    /**
     * Same wire shape as securePutString, except that the value is written with writeInt and read
     * with readInt under code 2.
     */
    public boolean securePutInt(String name, int value) throws RemoteException;
    /**
     * The value goes as a 64-bit long under code 3, so the full long range arrives unchanged.
     */
    public boolean securePutLong(String name, long value) throws RemoteException;
    /**
     * The value goes as a float under code 4, and the boolean result is returned as a 1 or 0 int.
     */
    public boolean securePutFloat(String name, float value) throws RemoteException;
    /**
     * No result comes back, but the call still waits for the reply so that an exception thrown by
     * the implementation reaches the caller. No range check is made on brightness on either side
     * of the wire.
     */
    public void setBacklightBrightness(int brightness) throws RemoteException;
    /**
     * The int returned by the implementation is passed through as-is; the range is not checked
     * here.
     */
    public int getBacklightBrightness() throws RemoteException;
    /**
     * The array goes with writeFloatArray and createFloatArray, so a null array on the service
     * side arrives as null at the caller rather than as an empty array.
     */
    public float[] getAnimationScales() throws RemoteException;
    /**
     * A null scales array is carried as null by writeFloatArray and createFloatArray, so the
     * implementation must accept null as well as arrays of any length.
     */
    public void setAnimationScales(float[] scales) throws RemoteException;
    /**
     * The provider string may be null, and Parcel carries a null string through unchanged.
     */
    public boolean isLocationProviderEnabled(String provider) throws RemoteException;
    /**
     * enabled is encoded as 1 or 0. The service side treats any nonzero int as true.
     */
    public void setLocationProviderEnabled(String provider, boolean enabled) throws RemoteException;
    /**
     * The list goes with writeTypedList and comes back through createTypedArrayList, so the caller
     * receives a fresh ArrayList, or null if the implementation returned null.
     */
    public List<ComponentName> getAllDeviceAdmins() throws RemoteException;
    /**
     * A null cn is sent as a 0 presence flag with no object after it, and the implementation then
     * receives null.
     */
    public void setActiveAdmin(ComponentName cn) throws RemoteException;
    /**
     * Uses the same presence-flag encoding as setActiveAdmin, so null reaches the implementation
     * as null.
     */
    public void removeActiveAdmin(ComponentName cn) throws RemoteException;
    /**
     * The char is widened to an int on the wire and cast back on the service side. For example,
     * 'A' goes as 65 and returns as 'A'.
     */
    public Intent getIntentForShortcut(char ch) throws RemoteException;
    /**
     * ch travels as an int, as in getIntentForShortcut, and the call has no result beyond
     * exception reporting.
     */
    public void clearShortcut(char ch) throws RemoteException;
    /**
     * The order on the wire is the char, then a presence flag, then the Intent when present. A
     * null intent reaches the implementation as null.
     */
    public void updateShortcut(char ch, Intent intent) throws RemoteException;
    /**
     * Only the package name is sent; whether it is valid is left to the implementation.
     */
    public void forceAppStop(String packageName) throws RemoteException;
    /**
     * The boolean result is carried as a 1 or 0 int under code 18.
     */
    public boolean clearAppData(String packageName) throws RemoteException;
    /**
     * Arguments go in the order package name, then enable as 1 or 0. The result comes back as a 1
     * or 0 int.
     */
    public boolean changeAppSDCardState(String packageName, boolean enable) throws RemoteException;
    /**
     * A null result is sent as a 0 presence flag, so the caller gets null instead of an empty
     * PackageStats.
     */
    public PackageStats getPackageSize(String packageName) throws RemoteException;
    /**
     * The flag goes as 1 or 0, and the service side maps any nonzero int to true.
     */
    public void setBackgroundDataSetting(boolean backgroundData) throws RemoteException;
    /**
     * The long is passed through unchanged. Its unit and meaning are decided by the
     * implementation.
     */
    public void setTime(long value) throws RemoteException;
    /**
     * The tz string goes as-is and may be null.
     */
    public void setTimeZone(String tz) throws RemoteException;
    /**
     * Takes no arguments. The boolean result comes back as a 1 or 0 int under code 24.
     */
    public boolean mountSDCard() throws RemoteException;
    /**
     * Same shape as mountSDCard, under code 25.
     */
    public boolean unMountSDCard() throws RemoteException;
    /**
     * Same shape as mountSDCard, under code 26.
     */
    public boolean eraseSDCard() throws RemoteException;
    /**
     * The list goes with writeStringList and is rebuilt by createStringArrayList, so a null list
     * arrives as null.
     */
    public List<String> getAllLocales() throws RemoteException;
    /**
     * The returned string, possibly null, is passed back with writeString and readString.
     */
    public String getCurrentLocale() throws RemoteException;
    /**
     * The locale string is sent as-is, and the boolean result returns as a 1 or 0 int.
     */
    public boolean setCurrentLocale(String locale) throws RemoteException;
    /**
     * Sends no arguments and returns nothing. The caller still blocks until the service side has
     * written its reply.
     */
    public void closeSettingsActivities() throws RemoteException;
    /**
     * def is forwarded to the implementation as 1 or 0. Whatever boolean the implementation
     * returns comes back as a 1 or 0 int.
     */
    public boolean latinIMEGetBoolean(String name, boolean def) throws RemoteException;
    /**
     * val is sent as 1 or 0 after the name.
     */
    public void latinIMEPutBoolean(String name, boolean val) throws RemoteException;
    /**
     * Both name and def are strings and may be null. The returned string may also be null.
     */
    public String latinIMEGetString(String name, String def) throws RemoteException;
    /**
     * Sends the name and then val, with no result returned.
     */
    public void latinIMEPutString(String name, String val) throws RemoteException;

    /**
     * Service-side base class. A concrete subclass supplies the method bodies, and this class
     * turns incoming transactions into calls on them.
     */
    public static abstract class Stub extends Binder
            implements ISettingsService
    {
        private static final String DESCRIPTOR = "com.zalvidor.emdk.proxyframework.ISettingsService";
        /**
         * Codes 1 to 34 follow the declaration order of the interface methods. onTransact uses the
         * same numbers as case labels and each Proxy method passes the same number to transact, so
         * renumbering one side alone breaks every call after it.
         */
        static final int TRANSACTION_securePutString = 1;
        static final int TRANSACTION_securePutInt = 2;
        static final int TRANSACTION_securePutLong = 3;
        static final int TRANSACTION_securePutFloat = 4;
        static final int TRANSACTION_setBacklightBrightness = 5;
        static final int TRANSACTION_getBacklightBrightness = 6;
        static final int TRANSACTION_getAnimationScales = 7;
        static final int TRANSACTION_setAnimationScales = 8;
        static final int TRANSACTION_isLocationProviderEnabled = 9;
        static final int TRANSACTION_setLocationProviderEnabled = 10;
        static final int TRANSACTION_getAllDeviceAdmins = 11;
        static final int TRANSACTION_setActiveAdmin = 12;
        static final int TRANSACTION_removeActiveAdmin = 13;
        static final int TRANSACTION_getIntentForShortcut = 14;
        static final int TRANSACTION_clearShortcut = 15;
        static final int TRANSACTION_updateShortcut = 16;
        static final int TRANSACTION_forceAppStop = 17;
        static final int TRANSACTION_clearAppData = 18;
        static final int TRANSACTION_changeAppSDCardState = 19;
        static final int TRANSACTION_getPackageSize = 20;
        static final int TRANSACTION_setBackgroundDataSetting = 21;
        static final int TRANSACTION_setTime = 22;
        static final int TRANSACTION_setTimeZone = 23;
        static final int TRANSACTION_mountSDCard = 24;
        static final int TRANSACTION_unMountSDCard = 25;
        static final int TRANSACTION_eraseSDCard = 26;
        static final int TRANSACTION_getAllLocales = 27;
        static final int TRANSACTION_getCurrentLocale = 28;
        static final int TRANSACTION_setCurrentLocale = 29;
        static final int TRANSACTION_closeSettingsActivities = 30;
        static final int TRANSACTION_latinIMEGetBoolean = 31;
        static final int TRANSACTION_latinIMEPutBoolean = 32;
        static final int TRANSACTION_latinIMEGetString = 33;
        static final int TRANSACTION_latinIMEPutString = 34;

        public Stub() {
            // Registers this object as the local implementation for the descriptor. That is how
            // queryLocalInterface in asInterface recognises a same-process binder and hands back
            // this object directly.
            attachInterface(this, "com.zalvidor.emdk.proxyframework.ISettingsService");
        }

        /**
         * Picks between the direct object and a marshalling Proxy, so callers can use the result
         * the same way in either case.
         */
        public static ISettingsService asInterface(IBinder binder) {
            ISettingsService service;
            // A null binder, for example from a service that did not bind, gives a null interface
            // rather than a Proxy around null.
            if (binder == null) {
                service = null;
            } else {
                // queryLocalInterface returns non-null only when the binder lives in this process
                // and was registered with this descriptor by the Stub constructor.
                IInterface localInterface = binder.queryLocalInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                // The instanceof check keeps a binder registered under the same descriptor but of
                // another type from being cast. That case falls through to a Proxy.
                if ((localInterface != null) && ((localInterface instanceof ISettingsService)))
                    service = (ISettingsService) localInterface;
                else
                    service = new Stub.Proxy(binder);
            }
            // Either the local implementation, a new Proxy, or null is returned. A new Proxy is
            // created on every call for a remote binder.
            return service;
        }

        public IBinder asBinder() {
            // A Stub is itself the Binder, so it returns itself for transport to other processes.
            return this;
        }

        /**
         * Dispatches one incoming transaction. For each code it reads the arguments in exactly the
         * order the matching Proxy method wrote them, calls the implementation, writes
         * writeNoException, and then writes the result in the form the Proxy reads back.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Stays true for every code handled below. Only the default branch can change it, to
            // whatever Binder.onTransact returns.
            boolean handled = true;
            switch (code) {
                default:
                    // Unknown codes go to Binder.onTransact, which handles the framework's own
                    // transaction codes and reports whether it handled the code.
                    handled = super.onTransact(code, data, reply, flags);
                    break;
                case IBinder.INTERFACE_TRANSACTION:
                    // Answers the framework's interface-name query with the descriptor. No token
                    // is checked here because the caller sends none for this code.
                    reply.writeString("com.zalvidor.emdk.proxyframework.ISettingsService");
                    break;
                case 1:
                    // enforceInterface must be the first read because it consumes the token
                    // written by writeInterfaceToken. It throws SecurityException when the token
                    // names another interface, so a mismatched caller never reaches the
                    // implementation.
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    String putStringName = data.readString();
                    String putStringValue = data.readString();
                    // If the implementation throws, nothing below runs. The reply then carries no
                    // result, and the exception reaches the Proxy through readException.
                    boolean putStringResult = securePutString(putStringName, putStringValue);
                    // writeNoException must come before the result, because every Proxy method
                    // calls readException before reading any value.
                    reply.writeNoException();
                    int putStringReply;
                    // The boolean is sent as an int. For example, true becomes 1, and the Proxy
                    // reads 1 as nonzero and returns true.
                    if (putStringResult)
                        putStringReply = 1;
                    else
                        putStringReply = 0;
                    reply.writeInt(putStringReply);
                    break;
                case 2:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    String putIntName = data.readString();
                    // The field order, String then int, must match Proxy.securePutInt, or the int
                    // would be read from the bytes of the string.
                    int putIntValue = data.readInt();
                    boolean putIntResult = securePutInt(putIntName, putIntValue);
                    reply.writeNoException();
                    int putIntReply;
                    if (putIntResult)
                        putIntReply = 1;
                    else
                        putIntReply = 0;
                    reply.writeInt(putIntReply);
                    break;
                case 3:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    String putLongName = data.readString();
                    // readLong consumes 8 bytes, matching the writeLong in Proxy.securePutLong.
                    long putLongValue = data.readLong();
                    boolean putLongResult = securePutLong(putLongName, putLongValue);
                    reply.writeNoException();
                    int putLongReply;
                    if (putLongResult)
                        putLongReply = 1;
                    else
                        putLongReply = 0;
                    reply.writeInt(putLongReply);
                    break;
                case 4:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    String putFloatName = data.readString();
                    // readFloat matches the writeFloat in Proxy.securePutFloat.
                    float putFloatValue = data.readFloat();
                    boolean putFloatResult = securePutFloat(putFloatName, putFloatValue);
                    reply.writeNoException();
                    int putFloatReply;
                    if (putFloatResult)
                        putFloatReply = 1;
                    else
                        putFloatReply = 0;
                    reply.writeInt(putFloatReply);
                    break;
                case 5:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    // The value is handed on exactly as the caller sent it, including negatives or
                    // numbers beyond any display range.
                    int newBrightness = data.readInt();
                    setBacklightBrightness(newBrightness);
                    reply.writeNoException();
                    break;
                case 6:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    // This call has no arguments, so only the token is read from data.
                    int brightness = getBacklightBrightness();
                    reply.writeNoException();
                    reply.writeInt(brightness);
                    break;
                case 7:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    float[] currentScales = getAnimationScales();
                    reply.writeNoException();
                    // writeFloatArray writes the length followed by the elements, or a marker for
                    // null, which createFloatArray on the Proxy side turns back into null.
                    reply.writeFloatArray(currentScales);
                    break;
                case 8:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    // createFloatArray returns null when the Proxy wrote a null array, so
                    // setAnimationScales can receive null.
                    float[] newScales = data.createFloatArray();
                    setAnimationScales(newScales);
                    reply.writeNoException();
                    break;
                case 9:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    String queriedProvider = data.readString();
                    boolean providerEnabled = isLocationProviderEnabled(queriedProvider);
                    reply.writeNoException();
                    int providerEnabledReply;
                    if (providerEnabled)
                        providerEnabledReply = 1;
                    else
                        providerEnabledReply = 0;
                    reply.writeInt(providerEnabledReply);
                    break;
                case 10:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    // The provider is read before the flag because
                    // Proxy.setLocationProviderEnabled writes them in that order.
                    String provider = data.readString();
                    boolean enableProvider;
                    // Any nonzero int counts as true. The Proxy only ever writes 1 or 0.
                    if (data.readInt() != 0)
                        enableProvider = true;
                    else
                        enableProvider = false;
                    setLocationProviderEnabled(provider, enableProvider);
                    reply.writeNoException();
                    break;
                case 11:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    List<ComponentName> admins = getAllDeviceAdmins();
                    reply.writeNoException();
                    // writeTypedList writes a count followed by each ComponentName, or a null
                    // marker, which createTypedArrayList on the Proxy side reads back.
                    reply.writeTypedList(admins);
                    break;
                case 12:
                    // Declared before enforceInterface is called, but only assigned once the token
                    // has been checked.
                    ComponentName adminToSet;
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    // The leading int is a presence flag. With 0, no ComponentName follows and
                    // null is passed on. With nonzero, the object is read from the rest of the
                    // parcel.
                    if (data.readInt() != 0)
                        adminToSet = ComponentName.CREATOR.createFromParcel(data);
                    else
                        adminToSet = null;
                    setActiveAdmin(adminToSet);
                    reply.writeNoException();
                    break;
                case 13:
                    ComponentName adminToRemove;
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    // Uses the same presence-flag decoding as case 12.
                    if (data.readInt() != 0)
                        adminToRemove = ComponentName.CREATOR.createFromParcel(data);
                    else
                        adminToRemove = null;
                    removeActiveAdmin(adminToRemove);
                    reply.writeNoException();
                    break;
                case 14:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    // The cast keeps the low 16 bits of the int. Since the Proxy widened a char,
                    // the round trip is exact; for example, 65 becomes 'A'.
                    char queriedShortcut = (char) data.readInt();
                    Intent shortcutIntent = getIntentForShortcut(queriedShortcut);
                    reply.writeNoException();
                    // A null Intent is sent as a single 0 so that the Proxy can return null.
                    // Otherwise a 1 is written, followed by the Intent.
                    if (shortcutIntent != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking that the
                        // object is being written as a return value.
                        shortcutIntent.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                case 15:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    // The char is decoded the same way as in case 14.
                    char clearedShortcut = (char) data.readInt();
                    clearShortcut(clearedShortcut);
                    reply.writeNoException();
                    break;
                case 16:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    // The char comes first, then the presence flag, then the Intent, matching
                    // Proxy.updateShortcut.
                    char updatedShortcut = (char) data.readInt();
                    Intent newIntent;
                    // A presence flag of 0 means no Intent follows, and updateShortcut receives
                    // null.
                    if (data.readInt() != 0)
                        newIntent = Intent.CREATOR.createFromParcel(data);
                    else
                        newIntent = null;
                    updateShortcut(updatedShortcut, newIntent);
                    reply.writeNoException();
                    break;
                case 17:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    // The package name can arrive as null if the caller sent null.
                    String stoppedPackage = data.readString();
                    forceAppStop(stoppedPackage);
                    reply.writeNoException();
                    break;
                case 18:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    String clearedPackage = data.readString();
                    // The result is converted to 1 or 0 below, just like the other boolean
                    // replies.
                    boolean cleared = clearAppData(clearedPackage);
                    reply.writeNoException();
                    int clearedReply;
                    if (cleared)
                        clearedReply = 1;
                    else
                        clearedReply = 0;
                    reply.writeInt(clearedReply);
                    break;
                case 19:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    String sdCardPackage = data.readString();
                    // Any nonzero int is taken as true, the same rule as the if/else forms in the
                    // other cases.
                    boolean enableSDCard = data.readInt() != 0;
                    boolean sdCardChanged = changeAppSDCardState(sdCardPackage, enableSDCard);
                    reply.writeNoException();
                    int sdCardChangedReply;
                    if (sdCardChanged)
                        sdCardChangedReply = 1;
                    else
                        sdCardChangedReply = 0;
                    reply.writeInt(sdCardChangedReply);
                    break;
                case 20:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    String sizedPackage = data.readString();
                    // A null PackageStats is sent as a 0 flag, and a non-null one as 1 followed by
                    // the object written with the return-value flag.
                    PackageStats packageStats = getPackageSize(sizedPackage);
                    reply.writeNoException();
                    if (packageStats != null) {
                        reply.writeInt(1);
                        packageStats.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                case 21:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    boolean backgroundData;
                    // Any nonzero int becomes true.
                    if (data.readInt() != 0)
                        backgroundData = true;
                    else
                        backgroundData = false;
                    setBackgroundDataSetting(backgroundData);
                    reply.writeNoException();
                    break;
                case 22:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    // The long is read and passed on untouched; there is no validation of its
                    // value.
                    long time = data.readLong();
                    setTime(time);
                    reply.writeNoException();
                    break;
                case 23:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    // The string is forwarded as read and may be null.
                    String timeZone = data.readString();
                    setTimeZone(timeZone);
                    reply.writeNoException();
                    break;
                case 24:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    // This call has no arguments. Only the result, as 1 or 0, is written after
                    // writeNoException.
                    boolean mounted = mountSDCard();
                    reply.writeNoException();
                    int mountedReply;
                    if (mounted)
                        mountedReply = 1;
                    else
                        mountedReply = 0;
                    reply.writeInt(mountedReply);
                    break;
                case 25:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    // Same shape as case 24, with a 1 or 0 result.
                    boolean unmounted = unMountSDCard();
                    reply.writeNoException();
                    int unmountedReply;
                    if (unmounted)
                        unmountedReply = 1;
                    else
                        unmountedReply = 0;
                    reply.writeInt(unmountedReply);
                    break;
                case 26:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    // Same shape as case 24, with a 1 or 0 result.
                    boolean erased = eraseSDCard();
                    reply.writeNoException();
                    int erasedReply;
                    if (erased)
                        erasedReply = 1;
                    else
                        erasedReply = 0;
                    reply.writeInt(erasedReply);
                    break;
                case 27:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    List<String> locales = getAllLocales();
                    reply.writeNoException();
                    // writeStringList writes a count and each string, or a null marker, matching
                    // createStringArrayList in the Proxy.
                    reply.writeStringList(locales);
                    break;
                case 28:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    String currentLocale = getCurrentLocale();
                    reply.writeNoException();
                    // A null locale string is written as null and read back as null.
                    reply.writeString(currentLocale);
                    break;
                case 29:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    String newLocale = data.readString();
                    // The boolean result is encoded as 1 or 0 below.
                    boolean localeSet = setCurrentLocale(newLocale);
                    reply.writeNoException();
                    int localeSetReply;
                    if (localeSet)
                        localeSetReply = 1;
                    else
                        localeSetReply = 0;
                    reply.writeInt(localeSetReply);
                    break;
                case 30:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    // The reply carries only the no-exception marker.
                    closeSettingsActivities();
                    reply.writeNoException();
                    break;
                case 31:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    String getBooleanName = data.readString();
                    boolean getBooleanDefault;
                    // The caller's default is rebuilt from its 1 or 0 encoding before being passed
                    // on.
                    if (data.readInt() != 0)
                        getBooleanDefault = true;
                    else
                        getBooleanDefault = false;
                    boolean booleanValue = latinIMEGetBoolean(getBooleanName, getBooleanDefault);
                    reply.writeNoException();
                    int booleanValueReply;
                    // The returned boolean goes back as 1 or 0, whether it came from the stored
                    // value or from the default.
                    if (booleanValue)
                        booleanValueReply = 1;
                    else
                        booleanValueReply = 0;
                    reply.writeInt(booleanValueReply);
                    break;
                case 32:
                    // Declared before the token check and assigned from the flag that follows the
                    // name.
                    boolean putBooleanValue;
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    String putBooleanName = data.readString();
                    if (data.readInt() != 0)
                        putBooleanValue = true;
                    else
                        putBooleanValue = false;
                    latinIMEPutBoolean(putBooleanName, putBooleanValue);
                    reply.writeNoException();
                    break;
                case 33:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    String getStringName = data.readString();
                    // Both strings are read in the order name, then default, matching
                    // Proxy.latinIMEGetString.
                    String getStringDefault = data.readString();
                    String stringValue = latinIMEGetString(getStringName, getStringDefault);
                    reply.writeNoException();
                    // The returned string may be null, which readString on the Proxy side reads
                    // back as null.
                    reply.writeString(stringValue);
                    break;
                case 34:
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ISettingsService");
                    String putStringKey = data.readString();
                    String putStringVal = data.readString();
                    // This is the last case, so control leaves the switch without a break. Any
                    // case added after it would need a break here.
                    latinIMEPutString(putStringKey, putStringVal);
                    reply.writeNoException();
            }

            // True for every listed code. For other codes it is whatever Binder.onTransact
            // reported.
            return handled;
        }

        static class Proxy implements ISettingsService
        {
            /**
             * The remote binder that every call is sent through. It is set once in the constructor
             * and never replaced.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the Proxy itself, so passing it on hands
                // over the real service binder.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.zalvidor.emdk.proxyframework.ISettingsService";
            }

            /**
             * Every Proxy method follows the same steps. It obtains two parcels, writes the token
             * and arguments, calls transact, calls readException, reads any result, and recycles
             * both parcels in finally.
             */
            public boolean securePutString(String name, String value)
                    throws RemoteException {
                // Starts false and becomes true only for a nonzero reply. For example, a reply of
                // 1 gives true and 0 gives false.
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be written first, because onTransact calls enforceInterface
                    // before reading anything else.
                    data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
                    data.writeString(name);
                    data.writeString(value);
                    // Flags 0 make the call synchronous, so transact returns only after onTransact
                    // has filled the reply.
                    this.mRemote.transact(1, data, reply, 0);
                    // Rethrows any exception the service side recorded in the reply, before any
                    // result is read.
                    reply.readException();
                    // Read only after readException has confirmed the reply holds a normal result.
                    int status = reply.readInt();
                    if (status != 0)
                        result = true;
                    return result;
                } finally {
                    // Runs on success, on return and when an exception is thrown, so both parcels
                    // always go back to the pool. Neither parcel may be used after this point.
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
                    // Code 2 selects the securePutInt branch of onTransact.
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
                    // Code 3 routes to securePutLong, which reads the long written just before.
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
                    // Code 4 routes to securePutFloat.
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

            public void setBacklightBrightness(int brightness)
                    throws RemoteException {
                // Although no value comes back, a reply parcel is still needed so that
                // readException can report a failure from the service side.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
                    data.writeInt(brightness);
                    // The call blocks until the service side has set the brightness or thrown.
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
                    // The int written by case 6 after writeNoException.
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
                    // Returns null if the service side wrote a null array.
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
                    // writeFloatArray also accepts null, which case 8 reads back as null.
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
                    // Any nonzero value means enabled.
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
                // Stays 0 unless enabled is true, so the wire value is always exactly 1 or 0.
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
                    // Builds a new list of ComponentName objects from the reply, or returns null
                    // if the service side wrote a null list.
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
                    // Writes a 1 presence flag and then the object, or just a 0 for null, which
                    // case 12 decodes.
                    if (cn != null) {
                        data.writeInt(1);
                        // Flag 0 means a plain argument write, unlike the return-value flag used
                        // on replies.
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
                    // Same presence-flag encoding as setActiveAdmin, decoded by case 13.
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
                    // The char is widened to int. For example, 'A' is written as 65.
                    data.writeInt(ch);
                    this.mRemote.transact(14, data, reply, 0);
                    reply.readException();
                    Intent intent;
                    // A 0 flag means the service side had no Intent, so null is returned without
                    // reading further.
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
                    // Written as an int, as in getIntentForShortcut, and cast back to char by case
                    // 15.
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
                    // The char must be written before the presence flag, because case 16 reads
                    // them in that order.
                    data.writeInt(ch);
                    // A null intent is sent as just a 0. Otherwise a 1 is sent, then the Intent
                    // itself.
                    if (intent != null) {
                        data.writeInt(1);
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
                    // No result is read. The reply serves only to carry back an exception from the
                    // service side.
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
                    // A nonzero int from case 18 means the data was cleared.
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
                // Starts true and drops to false only when the reply is 0, which gives the same
                // mapping as the methods that start false.
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
                    data.writeString(packageName);
                    int enableValue;
                    if (enable)
                        enableValue = 1;
                    else
                        enableValue = 0;
                    // The flag follows the package name, the order case 19 expects.
                    data.writeInt(enableValue);
                    this.mRemote.transact(19, data, reply, 0);
                    reply.readException();
                    int status = reply.readInt();
                    // For example, a reply of 0 returns false, and any other value leaves the
                    // result true.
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
                    // Reads the presence flag written by case 20. With 0, null is returned;
                    // otherwise the PackageStats is rebuilt from the rest of the reply.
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
                // Stays 0 unless backgroundData is true, giving a wire value of exactly 1 or 0.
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
                    // The long is sent unchanged, and case 22 reads it with readLong.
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
                    // The tz string is sent unchanged and may be null.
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
                    // Only the token is sent, since the call has no arguments.
                    this.mRemote.transact(24, data, reply, 0);
                    reply.readException();
                    // Nonzero from case 24 means the mount succeeded.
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
                    // Code 25 is handled like mountSDCard, with a 1 or 0 result.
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
                    // Code 26 is handled like mountSDCard, with a 1 or 0 result.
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
                    // Returns a new list rebuilt from the reply, or null if the service side wrote
                    // null.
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
                    // Returns whatever string case 28 wrote, including null.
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
                    // Nonzero from case 29 means the locale was accepted.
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
                    // Blocks until case 30 has returned, even though nothing is read apart from
                    // the exception check.
                    this.mRemote.transact(30, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean latinIMEGetBoolean(String name, boolean def)
                    throws RemoteException {
                // Starts true and becomes false only for a reply of 0, the same mapping as in
                // changeAppSDCardState.
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
                    data.writeString(name);
                    int defValue;
                    if (def)
                        defValue = 1;
                    else
                        defValue = 0;
                    // The default is sent as 1 or 0 after the name, the order case 31 reads them.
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
                // Stays 0 unless val is true.
                int intValue = 0;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ISettingsService");
                    data.writeString(name);
                    if (val)
                        intValue = 1;
                    // The flag follows the name, matching case 32.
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
                    // The default string is sent second, after the name, and may be null.
                    data.writeString(def);
                    this.mRemote.transact(33, data, reply, 0);
                    reply.readException();
                    // The string returned by the implementation, which may be null.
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
                    // The value follows the name, the order case 34 reads them.
                    data.writeString(val);
                    this.mRemote.transact(34, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
