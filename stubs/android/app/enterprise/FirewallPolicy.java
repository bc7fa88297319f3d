// Stand-in for Samsung's firewall policy (android.app.enterprise.FirewallPolicy), which no registry serves. The agent only binds it.
package android.app.enterprise;

public class FirewallPolicy {
}
