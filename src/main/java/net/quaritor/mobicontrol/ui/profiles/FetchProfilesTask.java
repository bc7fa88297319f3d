/*
 * Worker task that runs the fragment's server fetch when executed. The fragment submits it under
 * its profiles tag, the parameters bundle is unused, and WorkerException from the fetch propagates
 * out.
 */
package net.quaritor.mobicontrol.ui.profiles;

import android.os.Bundle;

import net.quaritor.mobicontrol.ui.background.WorkerException;
import net.quaritor.mobicontrol.ui.background.WorkerTask;

import org.jetbrains.annotations.NotNull;

class FetchProfilesTask extends WorkerTask {

    final ProfileListFragment fragment;

    FetchProfilesTask(ProfileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute(@NotNull Bundle parameters) throws WorkerException {
        fragment.fetchProfilesFromServer();
    }
}
