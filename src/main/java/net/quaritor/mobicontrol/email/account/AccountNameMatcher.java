/*
 * Predicate that AccountHelper applies to the accounts of one type to find one whose name equals
 * the given address, ignoring case.
 */
package net.quaritor.mobicontrol.email.account;

import android.accounts.Account;

import net.quaritor.mobicontrol.util.func.functions.Function2;

final class AccountNameMatcher implements Function2<Boolean,Account>{
	final String accountName;
	AccountNameMatcher(final String accountName)
	{
		this.accountName = accountName;
	}

	@Override
	public Boolean f(Account val) {
		return matches(val);
	}

	public Boolean matches(Account val){
		return val.name.equalsIgnoreCase(accountName);
	}
}
