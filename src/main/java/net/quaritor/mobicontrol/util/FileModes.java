/*
 * Unix permission bits in octal for owner, group and others, combined with bitwise OR; for
 * example, OWNER_ALL | GROUP_READ | GROUP_EXEC gives 0750.
 */
package net.quaritor.mobicontrol.util;

/**
 * Constants related to unix file permissions and modes.
 */
class FileModes {

    static final int OWNER_ALL = 0700;
    static final int OWNER_READ = 0400;
    static final int OWNER_WRITE = 0200;
    static final int OWNER_EXEC = 0100;

    static final int GROUP_ALL = 0070;
    static final int GROUP_READ = 0040;
    static final int GROUP_WRITE = 0020;
    static final int GROUP_EXEC = 0010;

    static final int OTHER_ALL = 0007;
    static final int OTHER_READ = 0004;
    static final int OTHER_WRITE = 0002;
    static final int OTHER_EXEC = 0001;

    private FileModes() {
    }
}
