/*
 * Backs a spinner whose rows are SD card states, and an apply button that acts on the selected
 * row. Row positions match VolumeState ordinals: the current state of one chosen mount point picks
 * the selected row, which shows the active wording with the mount path filled in, while other rows
 * show plain wording. Pressing apply maps the selected position to a SdcardSpinnerState and runs
 * the matching storage call, reporting failures by log and long toast. The constructor registers a
 * storage listener that refreshes the selection through a handler, and release removes it.
 */
package net.quaritor.mobicontrol.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.base.Optional;

import java.util.List;

import net.quaritor.mobicontrol.common.ArrayRes;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.sdcard.MountPoint;
import net.quaritor.mobicontrol.sdcard.StorageController;
import net.quaritor.mobicontrol.sdcard.StorageException;
import net.quaritor.mobicontrol.sdcard.StorageListener;
import net.quaritor.mobicontrol.sdcard.VolumeState;
import net.quaritor.mobicontrol.toast.ToastNotifier;

import org.jetbrains.annotations.NotNull;

/**
 * Provide an interface for the SD Card spinner.
 */
public class SdCardSpinnerAdapter extends BaseAdapter {

    private final StorageController sdCardManager;
    private final Activity activity;
    /**
     * Indexed by VolumeState ordinal, so both arrays must list states in the enum's declaration
     * order; sdCardStates also sets the row count.
     */
    private final String[] sdCardStates;
    private final String[] sdCardActiveStates;
    private final Optional<MountPoint> sdCardMount;
    private final ToastNotifier toastManager;
    final Spinner spinner;
    /**
     * Bound to the looper of the thread that builds the adapter, so spinner updates run there
     * whatever thread triggers them.
     */
    private final Handler handler;
    private final LogDispatcher logger;

    SdCardSpinnerAdapter(@NotNull final Activity activity, final int spinnerId, final int applyButtonId,
                         @NotNull final StorageController sdCardManager, @NotNull final ToastNotifier toastManager,
                         @NotNull final LogDispatcher logger) {
        this.activity = activity;
        spinner = (Spinner) activity.findViewById(spinnerId);
        this.sdCardManager = sdCardManager;
        handler = new Handler();
        this.toastManager = toastManager;
        this.logger = logger;

        sdCardStates = activity.getResources().getStringArray(ArrayRes.sdCardStates);
        sdCardActiveStates = activity.getResources().getStringArray(ArrayRes.sdCardActiveStates);
        final Button applyButton = (Button) activity.findViewById(applyButtonId);
        applyButton.setOnClickListener(onClickListener);
        try {
            // A failed registration is only logged; the spinner then shows the initial state but
            // is not refreshed by storage events.
            this.sdCardManager.addListener(sdCardStateListener);
        } catch (final StorageException e) {
            logger.errorWithCause("Exception", e);
        }

        // Assigned before updateSpinner because the posted refresh reads it to compute the
        // selected row.
        sdCardMount = findMount();
        updateSpinner();
    }

    private Optional<MountPoint> findMount() {
        // Prefers the last emulated mount point in the list, since each emulated one overwrites
        // the previous pick. It then falls back to the first mount point, and it returns absent
        // when the list is empty or listing fails. Example: [A, B emulated, C emulated] gives C;
        // [A, B] with neither emulated gives A.
        Optional<MountPoint> result = Optional.absent();
        try {
            final List<MountPoint> mountPoints = sdCardManager.listMountPoints();
            for (final MountPoint mountPoint : mountPoints) {
                result = mountPoint.isEmulated() ? Optional.of(mountPoint) : result;
            }

            if (!result.isPresent()) {
                result = mountPoints.isEmpty() ? Optional.<MountPoint>absent() : Optional.of(mountPoints.get(0));
            }
        } catch (StorageException e) {
            logger.errorWithCause("Could not add SD card listener", e);
        }
        return result;
    }

    /**
     * Stops following the SD card state. The screen calls this when it is destroyed, as the
     * constructor started following it when the screen was created.
     */
    final void release() {
        try {
            this.sdCardManager.removeListener(sdCardStateListener);
        } catch (final StorageException e) {
            logger.errorWithCause("Exception", e);
        }
    }

    private final StorageListener sdCardStateListener = new StorageListener() {

        @Override
        public void onSdCardStateChanged(MountPoint mountPoint, final VolumeState oldState, VolumeState newState) {
            updateSpinner();
        }
    };

    private void showToast(final CharSequence toastText) {
        toastManager.showLong(String.valueOf(toastText));
    }

    final int getIdFromSdCard() {
        // Falls back to SD_CARD_UNKNOWN when there is no mount point or its state cannot be read;
        // the returned ordinal doubles as the spinner position.
        VolumeState state = VolumeState.SD_CARD_UNKNOWN;
        if (sdCardMount.isPresent()) {
            try {
                state = sdCardMount.get().getState();
            } catch (final StorageException e) {
                logger.errorWithCause("Could not get SD card state", e);
                showToast("Could not get SD card state");
            }
        }

        return state.ordinal();
    }

    private boolean isUsbShared() {
        // Reports not shared when the query fails.
        boolean isEnabled = false;
        try {
            isEnabled = sdCardManager.isUsbMassStorageEnabled();
        } catch (final StorageException e) {
            logger.errorWithCause("Exception", e);
        }

        return isEnabled;
    }

    private String getMountPoint() {
        // Empty when no mount point was found, so the formatted row text gets an empty path.
        return sdCardMount.isPresent() ? sdCardMount.get().getLocation().getPath() : "";
    }

    final void updateTextView(final TextView tv, final int position) {
        final int id = this.getIdFromSdCard();
        String format;
        // Only the row matching the current state uses the active wording, with " <Shared>"
        // appended while USB mass storage is on; the mount path is passed as the format argument.
        // Each call queries the storage state again.
        if (position == id) {
            format = this.sdCardActiveStates[position];
            if (isUsbShared()) {
                format += " <Shared>";
            }
        } else {
            format = this.sdCardStates[position];
        }
        tv.setText(String.format(format, getMountPoint()));
    }

    /*
     * Refreshes the spinner selection on the handler's thread.
     */
    final void updateSpinner() {
        // Runs later on the handler's looper. The state is read once and used both for the
        // selection and for the selected view's text, so the two agree.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final int id = getIdFromSdCard();
                spinner.setSelection(id);
                final View v = spinner.getSelectedView();
                if (v instanceof TextView) {
                    final TextView tv = (TextView) v;
                    updateTextView(tv, id);
                }
            }
        });
    }

    /**
     * Mount this single SD Card.
     */
    private void mountSdCard() {
        try {
            // Does nothing when no mount point was found; a failure is logged and shown as a
            // toast.
            if (sdCardMount.isPresent()) {
                sdCardMount.get().mount();
            }
        } catch (final StorageException e) {
            logger.errorWithCause("Could not mount SD card", e);
            showToast("Could not mount SD Card");
        }
    }

    /**
     * Unmount this single SD Card.
     */
    private void unmountSdCard() {
        try {
            if (sdCardMount.isPresent()) {
                sdCardMount.get().unmount(true);
            }
        } catch (final StorageException e) {
            logger.errorWithCause("Could not unmount SD card", e);
            showToast("Could not unmount SD Card");
        }
    }

    /**
     * Enable SD Card USB Mass Storage sharing.
     */
    private void enableShareSdCard() {
        try {
            sdCardManager.enableUsbMassStorage();
        } catch (final StorageException e) {
            logger.errorWithCause("Could not enable SD card USB share", e);
            showToast("Could not enable SD Card USB share");
        }
    }

    /**
     * Disable SD Card USB Mass Storage sharing.
     */
    private void disableShareSdCard() {
        try {
            sdCardManager.disableUsbMassStorage();
        } catch (final StorageException e) {
            logger.errorWithCause("Could not disable SD card USB share", e);
            showToast("Could not disable SD Card USB share");
        }
    }

    /**
     * Format this single SD Card.
     */
    private void formatSdCard() {
        try {
            if (sdCardMount.isPresent()) {
                sdCardManager.formatVolume(sdCardMount.get().getLocation());
            }
        } catch (final StorageException e) {
            logger.errorWithCause("Could not format SD card", e);
            showToast("Could not format SD Card");
        }
    }

    /**
     * Make safe to remove for all SD Cards.
     */
    private void makeSafeSdCard() {
        try {
            // Unlike the per-card actions, this goes through the controller's unmountAll and does
            // not depend on a mount point being found.
            sdCardManager.unmountAll();
        } catch (final StorageException e) {
            logger.errorWithCause("Could not make SD card safe to remove", e);
            showToast("Could not make SD card safe to remove");
        }
    }

    final void onActionClick(final View v) {
        // getItemId returns the position, so the selected item id is the row position, which
        // SdcardSpinnerState.fromInt maps to an action; unmatched states only refresh the spinner.
        final int state = (int) spinner.getSelectedItemId();
        final SdcardSpinnerState actionRequest = SdcardSpinnerState.fromInt(state);
        switch (actionRequest) {
            case SPINNER_REMOVED:
                makeSafeSdCard();
                break;
            case SPINNER_UNMOUNTED:
                unmountSdCard();
                break;
            case SPINNER_MOUNTED:
                mountSdCard();
                break;
            case SPINNER_USB_SHARED:
                enableShareSdCard();
                break;
            case SPINNER_USB_DISABLE:
                disableShareSdCard();
                break;
            case SPINNER_FORMAT:
                formatSdCard();
                break;
            default:
                updateSpinner();
                break;
        }
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            onActionClick(v);
        }
    };

    @Override
    public int getCount() {
        // Row count follows the plain-state array; the active-state array is indexed only at the
        // current state's position.
        return sdCardStates.length;
    }

    @Override
    public Object getItem(int position) {
        return sdCardStates[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View result = convertView;
        // Reuses convertView when given and otherwise inflates without a parent; only TextView
        // rows get their text set. BaseAdapter's default drop-down view also comes from here, so
        // the open list marks the current state the same way.
        if (result == null) {
            result = LayoutInflater.from(activity).inflate(Layout.spinner_item, null);
        }
        if (result instanceof TextView) {
            final TextView textView = (TextView) result;
            updateTextView(textView, position);
        }
        return result;
    }

}
