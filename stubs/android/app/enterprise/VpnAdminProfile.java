// Stand-in for Samsung's VPN profile description (android.app.enterprise.VpnAdminProfile), which no registry
// serves.
package android.app.enterprise;

public class VpnAdminProfile {
    public String profileName;
    public String vpnType;
    public String IPSecPreSharedKey;
    public String serverName;
    public String userName;
    public String userPassword;
    public String IPSecCaCertificate;
    public String IPSecUserCertificate;
}
