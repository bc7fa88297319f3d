// Stand-in for the hidden Android mount result codes (android.os.storage.StorageResultCode), which
// android-all 15 no longer holds. -5 and -6 are left free: the agent reads them as literals.
package android.os.storage;

public final class StorageResultCode {
    public static final int OperationSucceeded = 0;
    public static final int OperationFailedInternalError = -1;
    public static final int OperationFailedNoMedia = -2;
    public static final int OperationFailedMediaBlank = -3;
    public static final int OperationFailedMediaCorrupt = -4;
    public static final int OperationFailedStorageBusy = -7;

    private StorageResultCode() {
    }
}
