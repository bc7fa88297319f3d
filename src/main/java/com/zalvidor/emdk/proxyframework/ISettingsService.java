package com.zalvidor.emdk.proxyframework;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageStats;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Settings operations carried over Binder between processes. Stub receives the calls and
 * Stub$Proxy sends them. Each method is bound to a fixed transaction code on both sides, so
 * adding, removing or renumbering a method needs matching changes in Stub and Stub$Proxy.
 */
public interface ISettingsService extends IInterface
{
    /**
     * The boolean results travel as an int, where any nonzero value means true.
     */
    public boolean securePutString(String name, String value) throws RemoteException;
    public boolean securePutInt(String name, int value) throws RemoteException;
    public boolean securePutLong(String name, long value) throws RemoteException;
    public boolean securePutFloat(String name, float value) throws RemoteException;
    public void setBacklightBrightness(int brightness) throws RemoteException;
    public int getBacklightBrightness() throws RemoteException;
    public float[] getAnimationScales() throws RemoteException;
    public void setAnimationScales(float[] scales) throws RemoteException;
    public boolean isLocationProviderEnabled(String provider) throws RemoteException;
    public void setLocationProviderEnabled(String provider, boolean enabled) throws RemoteException;
    public List<ComponentName> getAllDeviceAdmins() throws RemoteException;
    public void setActiveAdmin(ComponentName cn) throws RemoteException;
    public void removeActiveAdmin(ComponentName cn) throws RemoteException;
    /**
     * The char travels as an int and is cast back to char on the receiving side. A null result is
     * sent as a zero presence flag.
     */
    public Intent getIntentForShortcut(char ch) throws RemoteException;
    public void clearShortcut(char ch) throws RemoteException;
    public void updateShortcut(char ch, Intent intent) throws RemoteException;
    public void forceAppStop(String packageName) throws RemoteException;
    public boolean clearAppData(String packageName) throws RemoteException;
    public boolean changeAppSDCardState(String packageName, boolean enable) throws RemoteException;
    public PackageStats getPackageSize(String packageName) throws RemoteException;
    public void setBackgroundDataSetting(boolean backgroundData) throws RemoteException;
    public void setTime(long value) throws RemoteException;
    public void setTimeZone(String tz) throws RemoteException;
    public boolean mountSDCard() throws RemoteException;
    public boolean unMountSDCard() throws RemoteException;
    public boolean eraseSDCard() throws RemoteException;
    public List<String> getAllLocales() throws RemoteException;
    public String getCurrentLocale() throws RemoteException;
    public boolean setCurrentLocale(String locale) throws RemoteException;
    public void closeSettingsActivities() throws RemoteException;
    public boolean latinIMEGetBoolean(String name, boolean def) throws RemoteException;
    public void latinIMEPutBoolean(String name, boolean val) throws RemoteException;
    public String latinIMEGetString(String name, String def) throws RemoteException;
    public void latinIMEPutString(String name, String val) throws RemoteException;
}
