/*
 * Base activity for screens that act as modal dialogs. onCreate insists on the EXTRA_MODAL flag
 * and resolves its ModalActivityDialog from the intent; the result code, set by setResultCode, by
 * a child activity's result or by timer expiry, is handed to that dialog through endModal from
 * finish or onDestroy, and endModal completes it at most once. It also tracks request codes of
 * child activities it launched so finish can close them, and pausing finishes it unless a subclass
 * opts out.
 */
package net.quaritor.mobicontrol.modalactivity;

import android.content.Intent;
import android.os.Bundle;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.LinkedList;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.ui.TimeoutActivity;
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

public abstract class ModalActivity extends TimeoutActivity {
    /**
     * Results of a Yes/No message box, beside RESULT_OK and RESULT_CANCELED.
     */
    public static final int RESULT_YES = RESULT_FIRST_USER;
    public static final int RESULT_NO = RESULT_FIRST_USER + 1;


    @Inject
    private LogDispatcher logger;
    /**
     * Request codes of launched children still awaiting a result, stored without duplicates and
     * guarded by this.
     */
    private final Collection<Integer> activeRequestCodes = new LinkedList<>();
    private boolean isModalDialogCreated = false;
    /**
     * Starts at -1, which equals Activity.RESULT_OK, so a dialog ended with no other result
     * reports OK.
     */
    private int result = -1;
    /**
     * Defaults to 0, which equals Activity.RESULT_CANCELED, so a timeout reports cancel unless a
     * subclass sets another code.
     */
    private int timeoutResultCode = 0;
    private ModalActivityDialog modalDialog;
    private boolean finishing;

    protected ModalActivity() {
    }

    public synchronized void setResultCode(int result) {
        this.result = result;
    }

    protected synchronized void setTimeoutResultCode(int timeoutResultCode) {
        this.timeoutResultCode = timeoutResultCode;
    }

    @Override
    protected void onTimerTick(int secondsLeft) {
    }

    @Override
    protected synchronized void onTimerFinished() {
        // Overwrites any earlier result, so a later endModal delivers the timeout code.
        result = timeoutResultCode;
        super.onTimerFinished();
    }

    @Override
    public void startActivityForResult(@NotNull Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        synchronized (this) {
            if (!activeRequestCodes.contains(requestCode)) {
                activeRequestCodes.add(requestCode);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        synchronized (this) {
            // Collection has no remove(int), so the boxed code is removed by value, not by
            // position; the child's result code then becomes this activity's result.
            activeRequestCodes.remove(requestCode);
        }
        setResultCode(resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Members are injected by hand here; logger stays null until this runs, so it must precede
        // the debug calls.
        BaseApplication.getInjector().injectMembers(this);

        Intent intent = getIntent();
        boolean isModalDialog = intent.getBooleanExtra(ModalActivityDialog.EXTRA_MODAL, false);
        logger.debug("ModalActivity started by DialogManager: " + isModalDialog);
        Preconditions.checkState(isModalDialog, "Modal Activities should be started using the DialogManager");

        synchronized (this) {
            // Flag that we are a modal dialog in progress.
            modalDialog = ModalActivityDialog.fromIntent(intent, this);
            isModalDialogCreated = Optional.fromNullable(modalDialog).isPresent();

        }
        logger.debug("ModalActivity has modalDialog");
    }

    @Override
    public void finish() {
        // The finishing flag makes child closing run once, and also stops onPause from calling
        // finish again.
        if (!finishing) {
            finishing = true;
            for (int code : activeRequestCodes) {
                // Only non-negative codes are passed to finishActivity.
                if (code >= 0) {
                    finishActivity(code);
                }
            }
        }
        if (isActiveModal()) {
            endModal();
        }
        super.finish();
    }

    protected synchronized void endModal() {
        // Clearing the flag keeps the dialog from completing twice when both finish and onDestroy
        // reach here.
        if (isModalDialogCreated) {
            modalDialog.completeWithResult(result);
            isModalDialogCreated = false;
        }
    }

    /**
     * Subclasses return false to stay open across a pause.
     */
    protected boolean doFinishOnPause() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!finishing && doFinishOnPause()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Covers destruction that did not pass through finish, so a waiting dialog still gets a
        // result.
        if (isActiveModal()) {
            endModal();
        }
        super.onDestroy();
    }

    public synchronized boolean isActiveModal() {
        return isModalDialogCreated;
    }
}
