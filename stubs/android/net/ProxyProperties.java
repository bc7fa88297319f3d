// Stand-in for the hidden Android proxy description (android.net.ProxyProperties), which android-all 15
// no longer holds; it is the older name of ProxyInfo, so it is one.
package android.net;

public class ProxyProperties extends ProxyInfo {

    public ProxyProperties(final String host, final int port, final String exclusionList) {
        super(host, port, exclusionList);
    }
}
