// Stand-in for the hidden Android credential store (android.security.KeyStore), which android-all 15 no
// longer holds. The agent reads its state by reflection through state(); a fresh device has no
// credential store set up.
package android.security;

public class KeyStore {

    /** Credential store states, as the agent reads them by name. */
    public enum State { UNLOCKED, LOCKED, UNINITIALIZED }

    private static final KeyStore INSTANCE = new KeyStore();

    private State state = State.UNINITIALIZED;

    public static KeyStore getInstance() {
        return INSTANCE;
    }

    public State state() {
        // This is always UNINITIALIZED, because nothing here changes the state. The platform class
        // asks the keystore service for its state on each call.
        return state;
    }
}
