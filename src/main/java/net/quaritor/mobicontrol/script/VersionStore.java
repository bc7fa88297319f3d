/*
 * Persists the progress and ownership of a running script file. acquire claims the store for one
 * path, setVersion records each executed line, and reset forgets both when the script ends.
 */
package net.quaritor.mobicontrol.script;

/**
 * Keeps how far a script file got, so that a script cut short (for example by a restart) resumes
 * after its last executed line: the version is that line's index, -1 before the first.
 */
public interface VersionStore {

    int getVersion();

    void setVersion(int version);

    /**
     * Forgets the script and its progress; called when the script has ended.
     */
    void reset();

    void delete();

    /**
     * Claims the store for the script at the path; false when another script holds it.
     */
    boolean acquire(String path);
}
