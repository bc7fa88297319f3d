/*
 * Keeps at most one of two progress dialogs on screen for an activity: an indefinite spinner or a
 * download progress bar. Both are DialogFragments found in the activity's support FragmentManager
 * by a tag equal to their class's simple name. Each show method closes whatever dialog is present,
 * then shows the new fragment with its arguments bundle. updateDownloadProgress looks the progress
 * fragment up by tag on every call, so an update that finds no fragment is dropped with a warning
 * rather than kept.
 */
package net.quaritor.mobicontrol.ui.appcatalog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Manages two types of dialogs:
 * 1) Indefinite spinner dialog
 * 2) Download progress bar dialog
 */
public class ApkProgressBarManager {

    private final LogDispatcher logger;
    /**
     * Taken from the activity given at construction. Every lookup, show and remove goes through
     * this manager.
     */
    private final FragmentManager fragmentManager;

    public ApkProgressBarManager(final FragmentActivity activity, final LogDispatcher logger) {
        this.logger = logger;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public void showSpinner(final String title, final String message) {
        final Bundle spinnerBundle = SpinnerFragmentDialog.getBundleFromParams(title, message);
        logger.debugf("[ApkProgressBarManager][showSpinner]");
        closeVisibleDialogs();
        showInternalDialogFragment(spinnerBundle, new SpinnerFragmentDialog(), getSpinnerTagName());
    }

    public void showDownloadProgress(final int maxValue, final String title, final String message) {
        // The progress bar starts at 0, with maxValue as its upper bound.
        final Bundle bundle = DownloadProgressFragmentDialog.getBundleFromParams(title, message, 0, maxValue);
        logger.debugf("[ApkProgressBarManager][showDownloadProgress]");
        closeVisibleDialogs();
        showInternalDialogFragment(bundle, new DownloadProgressFragmentDialog(), getDownloadProgressTagName());
    }

    public void updateDownloadProgress(final int progress) {
        final Fragment fragment = fragmentManager.findFragmentByTag(getDownloadProgressTagName());
        if (fragment == null) {
            logger.warningf("[ApkProgressBarManager][updateDownloadProgress] fragment [%s] was not found. Skipping update progress",
                    getDownloadProgressTagName());
        } else {
            // This cast holds because the progress tag is only ever given to a
            // DownloadProgressFragmentDialog, in showDownloadProgress.
            DownloadProgressFragmentDialog downloadProgressFragmentDialog = (DownloadProgressFragmentDialog) fragment;
            downloadProgressFragmentDialog.setProgress(progress);
        }
    }

    public void closeVisibleDialogs() {
        logger.debugf("[ApkProgressBarManager][close] ");
        // Both tags are closed without checking which one is showing; a tag with no fragment is
        // skipped in closeDialogByName.
        closeDialogByName(getSpinnerTagName());
        closeDialogByName(getDownloadProgressTagName());
    }

    /**
     * Tags come from class names, so each dialog kind has a fixed, distinct tag, and a new
     * instance replaces the old one under the same tag.
     */
    private static String getSpinnerTagName() {
        return SpinnerFragmentDialog.class.getSimpleName();
    }

    private static String getDownloadProgressTagName() {
        return DownloadProgressFragmentDialog.class.getSimpleName();
    }

    private void showInternalDialogFragment(final Bundle bundle, final DialogFragment dialog, final String dialogTag) {
        closeVisibleDialogs();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        dialog.setArguments(bundle);
        // show adds the fragment under dialogTag within the given transaction and commits it. That
        // tag is what later lookups use.
        dialog.show(transaction, dialogTag);
    }

    /**
     * Dismisses the fragment whether or not its Dialog is showing. A fragment whose dialog is
     * not showing (e.g. while the activity is stopped) is dismissed allowing state loss.
     */
    private synchronized void closeDialogByName(final String dialogName) {
        Fragment dialog = fragmentManager.findFragmentByTag(dialogName);
        if (dialog != null) {
            // Every fragment stored under these tags was added by showInternalDialogFragment as a
            // DialogFragment, which is what makes this cast valid.
            DialogFragment dialogFragment = (DialogFragment) dialog;
            Dialog alertDialog = dialogFragment.getDialog();

            if (alertDialog != null && alertDialog.isShowing()) {
                logger.debugf("[ApkProgressBarManager][closeDialogByName] Closing %s", dialogName);
                dialogFragment.dismiss();
            } else {
                logger.debugf("[ApkProgressBarManager][closeDialogByName] %s is not visible", dialogName);
                fragmentManager.beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
            }
        }
    }
}
