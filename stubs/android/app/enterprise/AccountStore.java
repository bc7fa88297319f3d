// Part of the stand-in for Samsung's enterprise device management (android.app.enterprise.*), which no
// registry serves: the e-mail accounts of the stand-in device, numbered from 1; -1 means no account.
package android.app.enterprise;

import java.util.LinkedHashMap;
import java.util.Map;

final class AccountStore {

    static final long NO_ACCOUNT = -1;

    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private long nextId = 1;

    synchronized Account add() {
        final Account account = new Account(nextId++);
        accounts.put(account.id, account);
        return account;
    }

    synchronized Account get(final long id) {
        return accounts.get(id);
    }

    synchronized boolean delete(final long id) {
        return accounts.remove(id) != null;
    }

    /** Stores a setting of an account; answers false for an account it does not hold. */
    synchronized boolean set(final long id, final String setting, final Object value) {
        final Account account = accounts.get(id);
        if (account == null) {
            return false;
        }
        account.settings.put(setting, value);
        return true;
    }

    /** The id of the first account of that login, server and protocol, or (Exchange) of that domain (none = ""), user and server; else NO_ACCOUNT. */
    synchronized long find(final String first, final String second, final String third, final boolean byLogin) {
        for (final Account account : accounts.values()) {
            final boolean match = byLogin
                    ? (first.equals(account.emailAddress) || first.equals(account.userName)) && second.equals(account.server) && third.equals(account.protocol)
                    : orEmpty(first).equals(orEmpty(account.settings.get("domain")))
                    && second.equals(account.userName) && third.equals(account.server);
            if (match) {
                return account.id;
            }
        }
        return NO_ACCOUNT;
    }

    private static String orEmpty(final Object value) {
        return value == null ? "" : value.toString();
    }
}
