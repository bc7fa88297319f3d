/*
 * Maps the policy's settings-quality codes and Android system quality codes to the injected set of
 * supported PasswordQuality objects, falling back to UNSPECIFIED when nothing matches.
 * adjustPasswordQuality reconciles a quality with whether complex characters are required,
 * switching between alphanumeric and complex.
 */
package net.quaritor.mobicontrol.auth;

import android.app.admin.DevicePolicyManager;
import android.os.Build;

import com.google.inject.Inject;

import java.util.Set;

import net.quaritor.mobicontrol.util.DeviceInfo;

public class PasswordQualityManager {

	/**
	 * The code compared against getSystemQuality to recognise complex quality, and the code used
	 * when creating a complex quality.
	 */
	public static final int PASSWORD_QUALITY_COMPLEX = 0x00060000;
	private final Set<PasswordQuality> supportedPasswordQualities;

	@Inject
	PasswordQualityManager(@PasswordQualities Set<PasswordQuality> supportedPasswordQualities) {
		this.supportedPasswordQualities = supportedPasswordQualities;
	}

	/**
	 * A linear scan of the supported set; if several qualities share a code, the first in
	 * iteration order wins.
	 */
	public PasswordQuality fromSettings(final int settingsQuality) {
		for (PasswordQuality passwordQuality : supportedPasswordQualities) {
			if (settingsQuality == passwordQuality.getSettingsQuality()) {
				return passwordQuality;
			}
		}
		return DefaultPasswordQuality.UNSPECIFIED;
	}

	public PasswordQuality adjustPasswordQuality(PasswordQuality passwordQuality, boolean isComplexCharacterPassword) {
		PasswordQuality quality = passwordQuality;
		// Complex quality without the complex flag is downgraded to alphanumeric. A non-complex
		// quality with the flag set is upgraded to complex, except on HTC devices or below API 11,
		// where it is returned unchanged.
		if (!isComplexCharacterPassword && passwordQuality.getSystemQuality() == PASSWORD_QUALITY_COMPLEX) {
			quality = new AlphanumericPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC);
		} else if (isComplexCharacterPassword && passwordQuality.getSystemQuality() != PASSWORD_QUALITY_COMPLEX) {
			// Complex quality is not used on HTC devices and needs API level 11 or later
			if (!"HTC".equalsIgnoreCase(DeviceInfo.getManufacturer()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				quality = new AlphanumericPasswordQuality(PASSWORD_QUALITY_COMPLEX);
			}
		}
		return quality;
	}

	/**
	 * Same lookup as fromSettings, keyed by system code instead.
	 */
	public PasswordQuality fromSystem(int systemQuality) {
		for (PasswordQuality passwordQuality : supportedPasswordQualities) {
			if (systemQuality == passwordQuality.getSystemQuality()) {
				return passwordQuality;
			}
		}
		return DefaultPasswordQuality.UNSPECIFIED;
	}
}
