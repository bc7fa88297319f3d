/*
 * Applies and wipes the web bookmark feature by pairing BookmarkStorage with BookmarkManager. Both
 * apply and the agent-wipe handler hand their work to the task executor rather than running it
 * inline. Storage keeps two lists: the configured bookmarks and a saved state of those actually
 * installed. Each of the two operations first removes whatever the saved state lists.
 */
package net.quaritor.mobicontrol.bookmark;

import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.featurereport.ReportingAdapter;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

@AutoRegister
public class BookmarkPolicy extends ReportingAdapter {
    private final BookmarkManager manager;
    private final BookmarkStorage storage;
    private final TaskExecutor taskExecutor;

    @Inject
    public BookmarkPolicy(final BookmarkManager manager, final BookmarkStorage storage, final TaskExecutor taskExecutor) {
        this.manager = manager;
        this.storage = storage;
        this.taskExecutor = taskExecutor;
    }

    @Override
    public void apply() throws FeatureException {
        taskExecutor.execute(new PipelineTask<Object, FeatureException>() {
            @Override
            protected void executeInternal() throws FeatureException {
                restoreBookmarks();
            }
        });
    }

    @Override
    @Subscribe(value = @ActionFilter(action = "net.quaritor.mobicontrol.agentWipe"))
    public void wipe() throws FeatureException {
        taskExecutor.execute(new PipelineTask<Object, FeatureException>() {
            @Override
            protected void executeInternal() throws FeatureException {
                clearBookmarks();
            }
        });
    }

    @Override
    @Subscribe(value = @ActionFilter(action = "net.quaritor.mobicontrol.feature", category = "rollback"))
    public void rollback() throws FeatureException {
    }

    /**
     * Removing the previously installed set before adding means bookmarks dropped from the
     * configuration disappear from the device. Only the entries the policy accepted are saved as
     * the new state, so the next run or a wipe removes exactly those.
     */
    final void restoreBookmarks() {
        final List<BookmarkEntry> loadedState = storage.loadSavedState();
        manager.removeBookmarks(loadedState);

        final List<BookmarkEntry> bookmarks = storage.loadBookmarks();
        final List<BookmarkEntry> addedBookmarks = manager.addBookmarks(bookmarks);

        storage.saveBookmarks(addedBookmarks);
    }

    /**
     * Removes the installed bookmarks, then deletes both the saved state and the configured list,
     * so a later apply finds nothing to add.
     */
    final void clearBookmarks() {
        final List<BookmarkEntry> loadedState = storage.loadSavedState();
        manager.removeBookmarks(loadedState);
        storage.clearState();
    }
}
