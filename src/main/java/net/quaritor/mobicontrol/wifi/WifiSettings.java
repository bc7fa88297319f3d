/*
 * Mutable holder for one Wi-Fi network's settings (SSID, security and EAP types, credentials,
 * certificates, proxy and a configuration version) that can be passed between components as a
 * Parcel. writeToParcel writes fields in a fixed order, putting an int flag of 1 or 0 before each
 * optional string. CREATOR rebuilds an instance by reading a parcel in its own fixed order through
 * WifiSettingsBuilder. Most setters are package-private, so code outside this package can change
 * only the configuration version and proxy fields.
 */
package net.quaritor.mobicontrol.wifi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * POJO class for Wi-Fi settings.
 */
public final class WifiSettings implements Parcelable {
    /**
     * Android looks up this public static field by name to unparcel instances; createFromParcel
     * delegates to readSettings, and newArray only allocates.
     */
    public static final Creator<WifiSettings> CREATOR = new Creator<WifiSettings>() {
        @Override
        public WifiSettings createFromParcel(final Parcel in) {
            return readSettings(in);
        }

        @Override
        public WifiSettings[] newArray(final int size) {
            return new WifiSettings[size];
        }
    };
    private String ssid;
    private WifiSecurityType wiFiSecurity;
    private EapMethod eapMethod;
    private Phase2AuthType phase2Auth;
    private String user;
    private String password;
    private String caCertificate;
    private String caCertificateKey;
    private String proxyAddress;
    private String proxyPort;
    private String configurationVersionId;
    private String anonymousIdentity;
    private String userCertificate;
    private String userCertificateKey;


    /**
     * Starts eapMethod at NONE; every other field stays null until set.
     */
    public WifiSettings() {
        eapMethod = EapMethod.NONE;
    }

    /**
     * Reads properties from parcel into WifiSettings instance.
     *
     * @param in parcel to read data from
     * @return instance of WifiSettings
     */
    private static WifiSettings readSettings(final Parcel in) {
        // Reads strictly in sequence, so each read depends on the exact count and order of the
        // values already consumed. The order is: a string, two ints converted through byMode and
        // fromMode, a phase 2 int, three strings, five flag-guarded strings, and two proxy
        // strings.
        final WifiSettingsBuilder builder = new WifiSettingsBuilder();
        builder.setSsid(in.readString());
        builder.setMode(WifiSecurityType.byMode(in.readInt()));
        builder.setEapType(EapMethod.fromMode(in.readInt()));

        int type = in.readInt();
        // A phase 2 code of 999 is replaced by NONE's code before lookup, so byCode never receives
        // 999.
        if (type == 999) {
            type = Phase2AuthType.NONE.getCode();
        }
        builder.setPhase2Type(Phase2AuthType.byCode(type));
        builder.setUsername(in.readString());
        builder.setPassword(in.readString());
        builder.setIdentity(in.readString());

        // Any flag other than 1 means no string follows. The anonymous identity then becomes an
        // empty string, while the four certificate values below become null.
        if (in.readInt() == 1) {
            builder.setAnonIdentity(in.readString());
        } else {
            builder.setAnonIdentity("");
        }

        if (in.readInt() == 1) {
            builder.setUserCertIssuer(in.readString());
        } else {
            builder.setUserCertIssuer(null);
        }

        if (in.readInt() == 1) {
            builder.setUserCertSerial(in.readString());
        } else {
            builder.setUserCertSerial(null);
        }

        if (in.readInt() == 1) {
            builder.setCaCertIssuer(in.readString());
        } else {
            builder.setCaCertIssuer(null);
        }

        if (in.readInt() == 1) {
            builder.setCaCertSerial(in.readString());
        } else {
            builder.setCaCertSerial(null);
        }


        // The proxy address and port sit at the end of the parcel and are read without flags.
        builder.setProxyAddress(in.readString());
        builder.setProxyPort(in.readString());

        return builder.build();
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * Setters like this one are final and package-private, so only code in this package can call
     * them and subclasses cannot override them.
     */
    final void setSsid(final String ssid) {
        this.ssid = ssid;
    }

    public String getConfigurationVersionId() {
        return configurationVersionId;
    }

    /**
     * Public, unlike most setters here, as are the two proxy setters below.
     */
    public void setConfigurationVersionId(final String configurationVersionId) {
        this.configurationVersionId = configurationVersionId;
    }

    public WifiSecurityType getWiFiSecurity() {
        return wiFiSecurity;
    }

    final void setWiFiSecurity(final WifiSecurityType wiFiSecurity) {
        this.wiFiSecurity = wiFiSecurity;
    }

    public String getUser() {
        return user;
    }

    final void setUser(final String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    final void setPassword(final String password) {
        this.password = password;
    }

    public String getCaCertificate() {
        return caCertificate;
    }

    final void setCaCertificate(final String caCertificate) {
        this.caCertificate = caCertificate;
    }

    public String getCaCertificateKey() {
        return caCertificateKey;
    }

    final void setCaCertificateKey(final String certificateKey) {
        this.caCertificateKey = certificateKey;
    }

    public Phase2AuthType getPhase2Auth() {
        return phase2Auth;
    }

    final void setPhase2Auth(final Phase2AuthType phase2Auth) {
        this.phase2Auth = phase2Auth;
    }

    public EapMethod getEapMethod() {
        return eapMethod;
    }

    final void setEapMethod(final EapMethod eapMethod) {
        this.eapMethod = eapMethod;
    }

    public String getProxyAddress() {
        return proxyAddress;
    }

    public void setProxyAddress(final String proxyAddress) {
        this.proxyAddress = proxyAddress;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(final String proxyPort) {
        this.proxyPort = proxyPort;
    }

    final void setUserCertificate(String userCertificate) {
        this.userCertificate = userCertificate;
    }

    public String getUserCertificate() {
        return userCertificate;
    }

    final void setUserCertificateKey(String userCertificateKey) {
        this.userCertificateKey = userCertificateKey;
    }

    public String getUserCertificateKey() {
        return userCertificateKey;
    }

    final void setAnonymousIdentity(String anonymousIdentity) {
        this.anonymousIdentity = anonymousIdentity;
    }

    public String getAnonymousIdentity() {
        return anonymousIdentity;
    }

    /**
     * Compares all fourteen fields: enums by identity and strings null-safely with equals.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final WifiSettings that = (WifiSettings) o;

        if (configurationVersionId != null ? !configurationVersionId.equals(that.configurationVersionId) : that.configurationVersionId != null)
            return false;
        if (eapMethod != that.eapMethod) return false;
        if (wiFiSecurity != that.wiFiSecurity) return false;
        if (password != null ? !password.equals(that.password) : that.password != null) return false;
        if (phase2Auth != that.phase2Auth) return false;
        if (ssid != null ? !ssid.equals(that.ssid) : that.ssid != null) return false;
        if (user != null ? !user.equals(that.user) : that.user != null) return false;
        if (anonymousIdentity != null ? !anonymousIdentity.equals(that.anonymousIdentity) : that.anonymousIdentity != null)
            return false;
        if (userCertificate != null ? !userCertificate.equals(that.userCertificate) : that.userCertificate != null)
            return false;
        if (userCertificateKey != null ? !userCertificateKey.equals(that.userCertificateKey) : that.userCertificateKey != null)
            return false;
        if (caCertificate != null ? !caCertificate.equals(that.caCertificate) : that.caCertificate != null)
            return false;
        if (caCertificateKey != null ? !caCertificateKey.equals(that.caCertificateKey) : that.caCertificateKey != null)
            return false;
        if (proxyAddress != null ? !proxyAddress.equals(that.proxyAddress) : that.proxyAddress != null)
            return false;
        return proxyPort != null ? proxyPort.equals(that.proxyPort) : that.proxyPort == null;
    }

    /**
     * Combines twelve fields with the usual multiply-by-31 scheme and leaves out proxyAddress and
     * proxyPort. Objects that are equal still get equal hashes, because those two fields only add
     * conditions in equals.
     */
    @Override
    public int hashCode() {
        int result = ssid != null ? ssid.hashCode() : 0;
        result = 31 * result + (wiFiSecurity != null ? wiFiSecurity.hashCode() : 0);
        result = 31 * result + (eapMethod != null ? eapMethod.hashCode() : 0);
        result = 31 * result + (phase2Auth != null ? phase2Auth.hashCode() : 0);
        result = 31 * result + (user != null ? user.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + (configurationVersionId != null ? configurationVersionId.hashCode() : 0);
        result = 31 * result + (anonymousIdentity != null ? anonymousIdentity.hashCode() : 0);
        result = 31 * result + (userCertificate != null ? userCertificate.hashCode() : 0);
        result = 31 * result + (userCertificateKey != null ? userCertificateKey.hashCode() : 0);
        result = 31 * result + (caCertificate != null ? caCertificate.hashCode() : 0);
        result = 31 * result + (caCertificateKey != null ? caCertificateKey.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WifiSettings{" +
                "ssid='" + ssid + '\'' +
                ", wiFiSecurity=" + wiFiSecurity +
                ", eapMethod=" + eapMethod +
                ", phase2Auth=" + phase2Auth +
                ", user='" + user + '\'' +
                ", password='****'" + /* note: user password is omitted from logs*/
                ", configurationVersionId='" + configurationVersionId + '\'' +
                ", anonymousIdentity='" + anonymousIdentity + '\'' +
                ", user certificate = [" + userCertificate + "," + userCertificateKey + "]" +
                ", ca certificate = [" + caCertificate + "," + caCertificateKey + "]" +
                ", proxyAddress='" + proxyAddress + '\'' +
                ", proxyPort='" + proxyPort + '\'' +
                '}';
    }

    /**
     * Returns 0 because the parcel never carries file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * wiFiSecurity must be non-null, since its mode is written without a null check. A null EAP
     * method or phase 2 type is written as NONE's value, so it is read back as NONE rather than
     * null.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(ssid);
        dest.writeInt(wiFiSecurity.getMode());

        if (eapMethod == null) {
            dest.writeInt(EapMethod.NONE.getMode());
        } else {
            dest.writeInt(eapMethod.getMode());
        }

        if (phase2Auth == null) {
            dest.writeInt(Phase2AuthType.NONE.getCode());
        } else {
            dest.writeInt(phase2Auth.getCode());
        }

        dest.writeString(user);
        dest.writeString(password);
        dest.writeString(configurationVersionId);
        // The flag lets the reader tell an absent value from a present one; a null anonymous
        // identity writes only the 0. The next four fields use the same prefix, in the order user
        // certificate, user certificate key, CA certificate, CA certificate key.
        dest.writeInt((anonymousIdentity == null) ? 0 : 1);
        if (anonymousIdentity != null) {
            dest.writeString(anonymousIdentity);
        }
        if (userCertificate==null){
            dest.writeInt(0);
        }else{
            dest.writeInt(1);
            dest.writeString(userCertificate);
        }
        if (userCertificateKey==null){
            dest.writeInt(0);
        } else{
            dest.writeInt(1);
            dest.writeString(userCertificateKey);
        }
        if (caCertificate==null){
            dest.writeInt(0);
        }else{
            dest.writeInt(1);
            dest.writeString(caCertificate);
        }
        if (caCertificateKey==null){
            dest.writeInt(0);
        } else{
            dest.writeInt(1);
            dest.writeString(caCertificateKey);
        }

        // Written last and without flags, since Parcel.writeString itself can carry a null.
        dest.writeString(proxyAddress);
        dest.writeString(proxyPort);
    }
}
