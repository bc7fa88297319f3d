/*
 * Gathers device facts from Build, system services, Settings and /proc: identity, build, root and
 * emulator signs, network, location, memory, storage and input hardware. Some checks are static
 * and others go through the single instance from getInstance, which has no fields, so no state is
 * kept between calls. Checks that need a permission or a service catch the failure and return null
 * or 0. The storage and package-count checks do not catch exceptions.
 */
package com.obdator.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import java.io.File;
import java.io.FileReader;
import java.io.BufferedReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Reads the device state that the OS table and the risk score report. A value the app may not
 * read comes back as null (or 0).
 */
final class DeviceStateChecks {

	private static final DeviceStateChecks instance = new DeviceStateChecks();

	/**
	 * Memory figures from /proc/meminfo, in kilobytes.
	 */
	static final class MemoryInfo {
		/**
		 * Values as /proc/meminfo reports them, in kilobytes; 0 when the line was missing or the
		 * file unreadable.
		 */
		private final long totalKb;
		private final long availableKb;

		MemoryInfo(long totalKb, long availableKb) {
			this.totalKb = totalKb;
			this.availableKb = availableKb;
		}

		long getTotalKb() {
			return totalKb;
		}

		long getAvailableKb() {
			return availableKb;
		}
	}

	private DeviceStateChecks() {
	}

	static DeviceStateChecks getInstance() {
		return instance;
	}

	/**
	 * The device's Android id.
	 */
	static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	static String getSerialNumber() {
		try {
			// Build.getSerial throws SecurityException when the app lacks the required permission,
			// and that case is reported as null.
			return Build.getSerial();
		} catch (SecurityException e) {
			return null;
		}
	}

	static boolean isEmulator() {
		// Any one of these build values, typical of Android emulator images, is enough to answer
		// true.
		return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
				|| Build.HARDWARE.contains("ranchu") || Build.PRODUCT.contains("sdk");
	}

	static boolean isDebuggable(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * Rooted when an su binary is found on the usual paths or the build is signed with test keys.
	 */
	static boolean isRooted() {
		// Existence of any one path is enough; the files are neither run nor read.
		String[] suPaths = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk" };
		for (String path : suPaths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		// TAGS can be null, which the check treats as not rooted.
		return Build.TAGS != null && Build.TAGS.contains("test-keys");
	}

	String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	int getApiLevel() {
		return Build.VERSION.SDK_INT;
	}

	String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	String getOsVersion() {
		return System.getProperty("os.version");
	}

	String getVersionString() {
		return Build.DISPLAY;
	}

	String getMacAddress(Context context) {
		WifiInfo info = getWifiInfo(context);
		return info == null ? null : info.getMacAddress();
	}

	/**
	 * The first address of the device that is not a loopback address.
	 */
	String getInetAddress() {
		try {
			// Interfaces and their addresses are taken in the order the platform enumerates them,
			// so the result may be an IPv4 or an IPv6 address.
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no interfaces readable
		}
		return null;
	}

	String getWifiSsid(Context context) {
		WifiInfo info = getWifiInfo(context);
		return info == null ? null : info.getSSID();
	}

	String getWifiBssid(Context context) {
		WifiInfo info = getWifiInfo(context);
		return info == null ? null : info.getBSSID();
	}

	String getWifiSecurity(Context context) {
		WifiInfo info = getWifiInfo(context);
		// The numeric security type from WifiInfo, as a decimal string.
		return info == null ? null : String.valueOf(info.getCurrentSecurityType());
	}

	int getWifiRssi(Context context) {
		WifiInfo info = getWifiInfo(context);
		// 0 stands for no Wi-Fi information and is not a real signal strength in dBm.
		return info == null ? 0 : info.getRssi();
	}

	boolean isWifiConnected(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		// True only for an active network that is both connected and of the Wi-Fi type.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The state of the active network, such as "CONNECTED", or "NONE".
	 */
	String getConnectionStatus(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info == null ? "NONE" : info.getState().name();
	}

	/**
	 * The last known position as "latitude,longitude", or null.
	 */
	String getGeolocation(Context context) {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Only enabled providers are asked, and the first cached fix found wins; no new fix is
			// requested.
			for (String provider : lm.getProviders(true)) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null) {
					return location.getLatitude() + "," + location.getLongitude();
				}
			}
		} catch (Exception e) {
			// no permission or no location service
		}
		return null;
	}

	int getInstalledPackageCount(Context context) {
		return context.getPackageManager().getInstalledPackages(0).size();
	}

	int getRunningPackageCount(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		return processes == null ? 0 : processes.size();
	}

	MemoryInfo getMemInfo() {
		long total = 0;
		long available = 0;
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// Lines read like "MemTotal:    3923456 kB", so splitting on whitespace puts
					// the label in parts[0] and the kilobytes in parts[1].
					String[] parts = line.split("\\s+");
					if (parts.length > 1 && parts[0].equals("MemTotal:")) {
						total = Long.parseLong(parts[1]);
					} else if (parts.length > 1 && parts[0].equals("MemAvailable:")) {
						available = Long.parseLong(parts[1]);
					}
				}
			} finally {
				// If a later line fails to parse, figures already assigned are kept; for example,
				// a readable total with an unparsable available value gives MemoryInfo(total, 0).
				reader.close();
			}
		} catch (Exception e) {
			// not readable
		}
		return new MemoryInfo(total, available);
	}

	long getDataDirAvail() {
		// StatFs figures here are in bytes, unlike MemoryInfo.
		return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
	}

	long getDataDirTotal() {
		return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
	}

	long getExtStorageAvail() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
	}

	long getExtStorageTotal() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
	}

	boolean isHardwareKeyboardPresent(Context context) {
		// Any keyboard type other than KEYBOARD_NOKEYS counts as present.
		return context.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
	}

	boolean isTrackballPresent(Context context) {
		return context.getResources().getConfiguration().navigation == Configuration.NAVIGATION_TRACKBALL;
	}

	private static WifiInfo getWifiInfo(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wm == null ? null : wm.getConnectionInfo();
		} catch (Exception e) {
			return null;
		}
	}

	private static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
