/*
 * Immutable record that links a MobiControl account id to a native account id, together with the
 * user name, account type, email address, container and database row id. Instances come from
 * AccountIdMappingBuilder and are read and written by AccountIdMappingStore. Equality covers only
 * the five identifying values, so a saved copy and an unsaved copy of the same account compare
 * equal. isSameRecord adds the row id on top of that check.
 */
package net.quaritor.mobicontrol.email.account;

import net.quaritor.mobicontrol.container.ContainerId;

import org.jetbrains.annotations.NotNull;

public class AccountIdMapping {


    private final ContainerId containerId;
    private final String emailAddress;

    private final long rowId;
    private final String mobiControlId;
    private final String nativeId;
    private final String userName;
    private final AccountType accountType;

    /**
     * Package-private, so code outside this package creates instances through
     * AccountIdMappingBuilder.
     */
    AccountIdMapping(long rowId, String mobiControlId, String nativeId, String userName, AccountType accountType, String emailAddress, ContainerId containerId) {
        this.rowId = rowId;
        this.mobiControlId = mobiControlId;
        this.nativeId = nativeId;
        this.userName =  userName;
        this.accountType = accountType;
        this.emailAddress = emailAddress;
        this.containerId = containerId;
    }


    public long getRowId() {
        return rowId;
    }

    

    public String getMobiControlId() {
        return mobiControlId;
    }

    public String getNativeId() {
        return nativeId;
    }

    public String getUserName() {
        return userName;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    @NotNull
    public ContainerId getContainerId(){
        return containerId;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * True only when equals holds and the row ids also match. For example, two mappings with
     * identical fields but row ids 3 and 7 are equal yet are not the same record.
     */
    public boolean isSameRecord(Object o){
        boolean retValue = true;
        if (this == o){
            retValue = true;
        } else if (o == null || getClass() != o.getClass()){
            retValue = false;
        } else{
            AccountIdMapping other = (AccountIdMapping)o;
            if (!equals(other)){
                retValue = false;
            } else if (rowId != other.rowId){
                retValue = false;
            }
        }
        return retValue;
    }

    /**
     * Compares account type, MobiControl id, native id, user name and email address, each
     * null-safe. Row id and container id are ignored.
     */
    @Override
    public boolean equals(Object o){
        boolean retValue = true;
        if (this == o){
            retValue = true;
        } else if (o == null || getClass() != o.getClass()){
            retValue = false;
        } else{
            AccountIdMapping other = (AccountIdMapping)o;
            if (accountType != null ? !accountType.equals(other.accountType) : other.accountType != null){
                retValue = false;
            } else if (mobiControlId != null ? !mobiControlId.equals(other.mobiControlId) : other.mobiControlId != null){
                retValue = false;
            } else if (nativeId != null ? !nativeId.equals(other.nativeId) : other.nativeId != null){
                retValue = false;
            } else if (userName != null ? !userName.equals(other.userName) : other.userName != null){
                retValue = false;
            } else if (emailAddress != null ? !emailAddress.equals(other.emailAddress) : other.emailAddress != null){
                retValue = false;
            }
        }
        return retValue;
    }


    /**
     * Built from the same five fields as equals, so equal mappings hash alike. The HashSet in
     * AccountIdMappingStore.findAll relies on this.
     */
    @Override
    public int hashCode() {
        int result = mobiControlId != null ? mobiControlId.hashCode() : 0;
        result = 31 * result + (nativeId != null ? nativeId.hashCode() : 0);
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        result = 31 * result + (accountType != null ? accountType.hashCode() : 0);
        result = 31 * result + (emailAddress != null ? emailAddress.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // User name, row id and container id are left out of this text.
        return "EmailAccountIdMapping{" +
                "mobiControlId='" + mobiControlId + '\'' +
                ", nativeId='" + nativeId + '\'' +
                ", accountType='" + accountType + '\'' +
                ", emailAddress='" + emailAddress + '\'' +
                '}';
    }
}
