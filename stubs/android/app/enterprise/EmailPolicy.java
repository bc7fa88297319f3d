// Stand-in for Samsung's per-address e-mail policy (android.app.enterprise.EmailPolicy), which no registry
// serves: forwarding and HTML mail keep what they are given per address.
package android.app.enterprise;

public class EmailPolicy {

    public boolean setAllowEmailForwarding(final String emailAddress, final boolean allow) {
        return DeviceState.set("emailForwarding:" + emailAddress, allow);
    }

    public boolean setAllowHtmlEmail(final String emailAddress, final boolean allow) {
        return DeviceState.set("htmlEmail:" + emailAddress, allow);
    }
}
