package net.quaritor.mobicontrol.util;

/**
 * Octal file permissions mapping used to convert string permissions to integer representation.
 * eg. rwx----- == 700. You can add more permissions if needed. Formatting should follow the permissions naming pattern
 *
 */
public enum FilePermission {

    RWXU_RWXG_XO(FileModes.OWNER_ALL | FileModes.GROUP_ALL | FileModes.OTHER_EXEC), // 771
    RWU_RWG_RWO(FileModes.OWNER_READ | FileModes.OWNER_WRITE | FileModes.GROUP_READ | FileModes.GROUP_WRITE
            | FileModes.OTHER_READ | FileModes.OTHER_WRITE), // 666
    RWU_RWG(FileModes.OWNER_READ | FileModes.OWNER_WRITE | FileModes.GROUP_READ | FileModes.GROUP_WRITE), // 660
    RWXU_RWXG_RXO(FileModes.OWNER_ALL | FileModes.GROUP_ALL | FileModes.OTHER_READ | FileModes.OTHER_EXEC); // 775


    private int octal;

    /**
     * Stores the OR of FileModes bits. getPermission returns that int, so 0771 reads as 505 in
     * decimal.
     */
    FilePermission(int permission) {
        this.octal = permission;
    }

    public int getPermission() {
        return this.octal;
    }

    @Override
    public String toString() {
        // Returns the constant name, not the octal value.
        return name();
    }
}
