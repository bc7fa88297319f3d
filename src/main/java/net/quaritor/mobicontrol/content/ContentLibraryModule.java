/*
 * Binds the content library's status listener and wipe listener. The wipe listener is bound as one
 * shared instance; the status listener takes the singleton scope from its own class annotation.
 */
package net.quaritor.mobicontrol.content;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.ui.contentmanagement.ContentLibraryWipeListener;

/**
 * The content library's listeners on the bus: downloads and connection, and the agent wipe.
 */
@ModuleName("content-library")
public class ContentLibraryModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(ContentLibraryStatusListener.class);
        bind(ContentLibraryWipeListener.class).in(Singleton.class);
    }
}
