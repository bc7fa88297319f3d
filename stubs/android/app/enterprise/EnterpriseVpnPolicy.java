// Stand-in for Samsung's VPN client certificate store (android.app.enterprise.EnterpriseVpnPolicy), which
// no registry serves: PKCS12 client certificates are really read and kept per VPN client type.
package android.app.enterprise;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnterpriseVpnPolicy {

    private final Map<String, CertificateStore> stores = new HashMap<>();

    private synchronized CertificateStore store(final String vpnType) {
        CertificateStore store = stores.get(vpnType);
        if (store == null) {
            store = new CertificateStore();
            stores.put(vpnType, store);
        }
        return store;
    }

    public boolean installClientCertificate(final String vpnType, final byte[] pkcs12, final String password) {
        return store(vpnType).install("PKCS12", pkcs12, vpnType, password);
    }

    public List<CertificateInfo> getClientCertificates(final String vpnType) {
        return store(vpnType).certificates();
    }
}
