// Stand-in for Samsung's location policy (android.app.enterprise.LocationPolicy), which no registry serves. The agent only binds it.
package android.app.enterprise;

public class LocationPolicy {
}
