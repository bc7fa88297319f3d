// Stand-in for Samsung's firewall policy (android.app.enterprise.FirewallPolicy), which no registry serves.
// It keeps the rules, URL filter and proxy it is given and answers from them; it filters no traffic.
package android.app.enterprise;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirewallPolicy {
    private final Map<String, List<String>> rules = new LinkedHashMap<>();
    private boolean iptablesEnabled;
    private boolean urlFilterEnabled;
    private List<String> urlFilterList = new ArrayList<>();
    private String proxy;

    public boolean addIptablesAllowRules(final List<String> list) {
        return add("allow", list);
    }

    public boolean removeIptablesAllowRules(final List<String> list) {
        return remove("allow", list);
    }

    public boolean addIptablesDenyRules(final List<String> list) {
        return add("deny", list);
    }

    public boolean removeIptablesDenyRules(final List<String> list) {
        return remove("deny", list);
    }

    public boolean addIptablesRerouteRules(final List<String> list) {
        return add("reroute", list);
    }

    public boolean removeIptablesRerouteRules(final List<String> list) {
        return remove("reroute", list);
    }

    public boolean addIptablesRedirectExceptionsRules(final List<String> list) {
        return add("exceptions", list);
    }

    public boolean removeIptablesRedirectExceptionsRules(final List<String> list) {
        return remove("exceptions", list);
    }

    /** The rules in force of one kind: "allow", "deny", "reroute" or "exceptions". */
    public synchronized List<String> getIptablesRules(final String kind) {
        return new ArrayList<>(rules.containsKey(kind) ? rules.get(kind) : new ArrayList<String>());
    }

    public synchronized boolean setIptablesOption(final boolean enable) {
        iptablesEnabled = enable;
        return true;
    }

    public synchronized boolean getIptablesOption() {
        return iptablesEnabled;
    }

    public synchronized boolean setURLFilterEnabled(final boolean enable) {
        urlFilterEnabled = enable;
        return true;
    }

    public synchronized boolean getURLFilterEnabled() {
        return urlFilterEnabled;
    }

    public synchronized boolean setURLFilterList(final List<String> list) {
        urlFilterList = new ArrayList<>(list);
        return true;
    }

    public synchronized List<String> getURLFilterList() {
        return new ArrayList<>(urlFilterList);
    }

    /** The proxy all traffic goes through, "host:port". */
    public synchronized boolean setIptablesProxyRules(final String host, final String port) {
        proxy = host + ":" + port;
        return true;
    }

    public synchronized String getIptablesProxyRules() {
        return proxy;
    }

    private synchronized boolean add(final String kind, final List<String> list) {
        if (!rules.containsKey(kind)) {
            rules.put(kind, new ArrayList<String>());
        }
        rules.get(kind).addAll(list);
        return true;
    }

    private synchronized boolean remove(final String kind, final List<String> list) {
        return rules.containsKey(kind) && rules.get(kind).removeAll(list);
    }
}
