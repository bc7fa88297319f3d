// Stand-in for Samsung's e-mail account record (android.app.enterprise.Account), which no registry serves:
// an account kept by EmailAccountPolicy or ExchangeAccountPolicy with the settings it was given.
package android.app.enterprise;

import java.util.HashMap;
import java.util.Map;

public class Account {

    final long id;
    String name;
    String userName;
    String emailAddress;
    String server;
    String protocol;
    /** Every other setting, by name. */
    final Map<String, Object> settings = new HashMap<>();

    Account(final long id) {
        this.id = id;
    }
}
