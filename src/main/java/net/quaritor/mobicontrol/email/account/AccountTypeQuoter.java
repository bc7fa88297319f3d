/*
 * Formats an account type's intern code in single quotes for the IN list built by
 * AccountIdMappingStore.findByAccountTypes.
 */
package net.quaritor.mobicontrol.email.account;

import net.quaritor.mobicontrol.util.func.functions.Function2;

final class AccountTypeQuoter implements Function2<Object, AccountType>{

    @Override
    public Object f(AccountType value) {
        return String.format("'%s'", value.getInternCode());
    }
}
