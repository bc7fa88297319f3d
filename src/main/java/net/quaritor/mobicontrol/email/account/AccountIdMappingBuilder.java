/*
 * Mutable builder that collects the seven AccountIdMapping values through chained setters, each
 * returning this, and creates the immutable mapping on build. from copies every field of an
 * existing mapping so a caller can change just one of them, as AccountIdMappingStore.save does
 * with the row id.
 */
package net.quaritor.mobicontrol.email.account;

import net.quaritor.mobicontrol.container.ContainerId;

public final class AccountIdMappingBuilder {

    private ContainerId containerId;
    private String emailAddress;

    private long rowId;
    private String mobiControlId;
    private String nativeId;
    private String userName;
    private AccountType accountType;

    public AccountIdMappingBuilder from(AccountIdMapping mappedId){
        return setRowId(mappedId.getRowId())
                .setMobiControlId(mappedId.getMobiControlId())
                .setNativeId(mappedId.getNativeId())
                .setUserName(mappedId.getUserName())
                .setAccountType(mappedId.getAccountType())
                .setEmailAddress(mappedId.getEmailAddress())
                .setContainerId(mappedId.getContainerId());
    }

    public AccountIdMappingBuilder setRowId(long rowId){
        this.rowId = rowId;
        return this;
    }

    public AccountIdMappingBuilder setMobiControlId(String mobiControlId){
        this.mobiControlId = mobiControlId;
        return this;
    }

    public AccountIdMappingBuilder setNativeId(String nativeId){
        this.nativeId = nativeId;
        return this;
    }

    public AccountIdMappingBuilder setUserName(String userName){
        this.userName = userName;
        return this;
    }

    public AccountIdMappingBuilder setAccountType(AccountType accountType){
        this.accountType = accountType;
        return this;
    }

    public AccountIdMappingBuilder setEmailAddress(String emailAddress){
        this.emailAddress = emailAddress;
        return this;
    }

    public AccountIdMappingBuilder setContainerId(ContainerId containerId){
        this.containerId = containerId;
        return this;
    }

    /**
     * Fields never set keep Java defaults: row id 0 and null references. A row id of 0 makes the
     * store let the database assign one.
     */
    public AccountIdMapping build(){
        return new AccountIdMapping(rowId, mobiControlId, nativeId, userName, accountType, emailAddress, containerId);
    }
}
