/*
 * States read from the app data folder listing that decide which branch
 * PersistentStorageManager.relocateStorage takes, each with a fixed id from 0 to 3.
 */
package net.quaritor.mobicontrol.storage;

enum PersistenceStatus {
    NEW_AGENT_INSTANCE(0),
    DATA_PERSISTENCE_REQUIRED(1),
    DATA_PERSISTENCE_DONE(2),
    DATA_MAINTENANCE_REQUIRED(3);

    @SuppressWarnings("UnusedDeclaration")
    private final int id;

    PersistenceStatus(final int id) {
        this.id = id;
    }

}
