/*
 * Wraps a platform AlertDialog so that show, dismiss and cancel check the showing state first and
 * log or drop the exceptions a lost window raises. Its Builder passes title, message, icon, view
 * and cancelable straight to an AlertDialog.Builder. Buttons and the cancel and dismiss listeners
 * are kept in fields and replayed onto each dialog that create builds. Every button and listener
 * is rewired so callers receive the SafeDialog rather than the platform dialog. createSystemDialog
 * returns a bare AlertDialog instead, carrying only the buttons.
 */
package net.quaritor.mobicontrol.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An alert dialog whose show, dismiss and cancel do not fail when the window behind it has gone
 * (the activity finished meanwhile). Listeners are handed this wrapper as their dialog.
 */
public class SafeDialog implements DialogInterface {

    private static final String TAG = "SafeDialog";

    /**
     * All calls go to this wrapped dialog. getSystemDialog exposes it for code that needs a real
     * Dialog.
     */
    private final AlertDialog systemDialog;

    public SafeDialog(@NotNull final AlertDialog systemDialog) {
        this.systemDialog = systemDialog;
    }

    public void setButton(final int which, final String text, @Nullable final OnClickListener listener) {
        // The caller's listener is replaced by one that passes this wrapper instead, so a handler
        // that closes the dialog goes through the guarded dismiss. A null listener still adds a
        // button that calls nothing on click.
        systemDialog.setButton(which, text, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                if (listener != null) {
                    listener.onClick(SafeDialog.this, button);
                }
            }
        });
    }

    public void setOnCancelListener(final OnCancelListener listener) {
        // The listener is called without a null check when the dialog is cancelled, so callers
        // must pass a non-null one. The Builder only does so after its own check.
        systemDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel(SafeDialog.this);
            }
        });
    }

    public void setOnDismissListener(final OnDismissListener listener) {
        // Same wrapping as for cancel, with the same non-null requirement on the listener.
        systemDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss(SafeDialog.this);
            }
        });
    }

    public boolean isShowing() {
        return systemDialog.isShowing();
    }

    /**
     * Does nothing while showing; a window that has gone is logged, not thrown.
     */
    public void show() {
        // The isShowing check makes repeated show calls do nothing. A RuntimeException, such as
        // WindowManager.BadTokenException when the activity's window is gone, is logged and
        // swallowed, so the caller cannot tell from here whether the dialog appeared.
        if (!systemDialog.isShowing()) {
            try {
                systemDialog.show();
            } catch (RuntimeException e) {
                Log.e(TAG, "Exception:" + e.getMessage());
            }
        }
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that is not showing does nothing. Only IllegalArgumentException is
        // caught, which the window manager raises for a view no longer attached; other runtime
        // exceptions still propagate.
        if (systemDialog.isShowing()) {
            try {
                systemDialog.dismiss();
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Exception:" + e.getMessage());
            }
        }
    }

    @Override
    public void cancel() {
        // Same guard as dismiss, but the caught exception is dropped without being logged.
        if (systemDialog.isShowing()) {
            try {
                systemDialog.cancel();
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    public Dialog getSystemDialog() {
        return systemDialog;
    }

    /**
     * Builds a SafeDialog or a plain AlertDialog. Buttons and the cancel, dismiss and touch-outside
     * settings are kept here and applied only when a dialog is created, so each create call gets them
     * again.
     */
    public static class Builder {

        /**
         * Used to resolve the string and drawable resource ids that the setters accept.
         */
        private final Context context;
        private final AlertDialog.Builder alertBuilder;
        /**
         * Pending buttons, kept in the order they were set. The list is never cleared, so every
         * dialog this builder creates gets all buttons added so far.
         */
        private final List<Button> buttons;
        private DialogInterface.OnCancelListener onCancelListener;
        private DialogInterface.OnDismissListener onDismissListener;

        private boolean cancelOnTouchOutside;
        /**
         * Set only by setCancelOnTouchOutside, so create leaves the platform default alone unless a
         * caller chose a value.
         */
        private boolean cancelOnTouchOutsideChanged;

        /**
         * Takes a ContextThemeWrapper, such as an Activity, which both themes the
         * AlertDialog.Builder and resolves resources.
         */
        public Builder(@NotNull final ContextThemeWrapper ctx) {
            this.context = ctx;
            this.alertBuilder = new AlertDialog.Builder(ctx);
            buttons = new ArrayList<Button>();
            cancelOnTouchOutside = false;
            cancelOnTouchOutsideChanged = false;
        }

        public Builder setCancelOnTouchOutside(final boolean cancel) {
            cancelOnTouchOutsideChanged = true;
            cancelOnTouchOutside = cancel;

            return this;
        }

        public Builder setTitle(final String title) {
            alertBuilder.setTitle(title);
            return this;
        }

        public Builder setTitle(final int resourceId) {
            alertBuilder.setTitle(context.getString(resourceId));
            return this;
        }

        public Builder setMessage(final String message) {
            alertBuilder.setMessage(message);
            return this;
        }

        public Builder setMessage(final int resourceId) {
            alertBuilder.setMessage(context.getString(resourceId));
            return this;
        }

        public Builder setView(final View v) {
            alertBuilder.setView(v);
            return this;
        }

        public Builder setIcon(final Drawable drawable) {
            alertBuilder.setIcon(drawable);
            return this;
        }

        public Builder setIcon(int drawableResId) {
            // Loads the drawable right away through the builder's context, then uses the Drawable
            // overload.
            return this.setIcon(context.getResources().getDrawable(drawableResId));
        }

        /**
         * This goes straight to the AlertDialog.Builder, unlike the cancel listener, so it applies
         * to dialogs from both create and createSystemDialog.
         */
        public Builder setCancelable(boolean cancelable) {
            alertBuilder.setCancelable(cancelable);
            return this;
        }

        /**
         * Returns void, unlike the setters above, so it cannot be chained. It takes effect only
         * through create.
         */
        public void setOnCancelListener(final DialogInterface.OnCancelListener listener) {
            onCancelListener = listener;
        }

        public void setPositiveButton(final int textId, final DialogInterface.OnClickListener listener) {
            // The text is resolved from the id at once and stored as a pending positive button.
            setButton(DialogInterface.BUTTON_POSITIVE, context.getString(textId), listener);
        }

        public void setNegativeButton(final int textId, final DialogInterface.OnClickListener listener) {
            setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(textId), listener);
        }

        /**
         * Buttons are stored in call order and applied in that order, so a later call with the same
         * which is applied after an earlier one.
         */
        public void setButton(int which, String text, DialogInterface.OnClickListener listener) {
            buttons.add(new Button(which, text, listener));
        }

        /**
         * Each call builds a new AlertDialog from the shared builder and wraps it. Listeners that were
         * never set (null) are not passed on.
         */
        public SafeDialog create() {
            // Every call takes a new platform dialog from the same AlertDialog.Builder. Title,
            // message, icon, view and cancelable are therefore shared by every dialog this builder
            // makes.
            AlertDialog nativeDialog = alertBuilder.create();
            // The touch-outside setting is changed only when a caller chose one; otherwise the
            // platform default stays.
            if(cancelOnTouchOutsideChanged) {
                nativeDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            }

            SafeDialog safeDialog = new SafeDialog(nativeDialog);
            // Buttons go through SafeDialog.setButton, so their listeners receive the wrapper.
            // When the same which was set twice, the later text and listener replace the earlier
            // ones.
            for(Button button : buttons) {
                safeDialog.setButton(button.which, button.text, button.listener);
            }

            // Both listener fields start null, and the wrapper's setters need a non-null listener,
            // hence these checks.
            if (onCancelListener != null) {
                safeDialog.setOnCancelListener(onCancelListener);
            }

            if (onDismissListener != null) {
                safeDialog.setOnDismissListener(onDismissListener);
            }

            return safeDialog;
        }

        /**
         * Only the buttons are applied here. Touch-outside, cancel and dismiss settings are ignored.
         * Each click wraps the native dialog in a new SafeDialog before calling the stored listener.
         */
        public Dialog createSystemDialog() {
            // Comes from the same shared builder, so text, icon, view and cancelable match create.
            // The caller must set any cancel or dismiss listener directly on the returned dialog.
            final AlertDialog nativeDialog = alertBuilder.create();
            for(final Button button : buttons) {
                nativeDialog.setButton(button.which, button.text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface dialog, int which){
                        if (button.listener != null) {
                            // A fresh wrapper is built on every click, so the listener's dismiss
                            // and cancel calls are guarded even though the returned dialog is not
                            // a SafeDialog.
                            button.listener.onClick(new SafeDialog(nativeDialog), which);
                        }
                    }
                });
            }

            return nativeDialog;
        }

        public void show() {
            // The new SafeDialog is not returned, so only its buttons, a user cancel, or the
            // listeners it passes itself to can close it.
            create().show();
        }


    	/**
    	 * Returns void and only stores the listener, which create later applies to each dialog.
    	 */
    	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
    		onDismissListener = listener;
    	}

        /**
         * A button kept until create applies it.
         */
        private final class Button {
            final int which;
            final String text;
            final OnClickListener listener;

            Button(int which, String text, OnClickListener listener) {
                this.which = which;
                this.text = text;
                this.listener = listener;
            }
        }
    }
}
