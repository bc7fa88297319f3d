/*
 * Shows an OK/Cancel message dialog whose title, message and OK action come from subclasses.
 * activate first removes any dialog already tagged with the subclass's canonical name, then stores
 * the bundle as arguments and shows this instance. onCreateView inflates the dialog layout and
 * wires both buttons. Both buttons dismiss the dialog, but only OK runs the subclass callback
 * first.
 */
package net.quaritor.mobicontrol.pendingaction.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;

public abstract class MessageBoxDialogFragment extends DialogFragment implements ActivatableFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setupDialogView(inflater);
    }

    @Override
    public Fragment getFragment(Bundle bundle) {
        setArguments(bundle);
        return this;
    }

    @Override
    public void activate(FragmentManager fragmentManager, Bundle bundle) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag is the runtime subclass's canonical name, so a dialog earlier shown by the same
        // subclass is removed in the same transaction that then shows this one.
        Fragment active = fragmentManager.findFragmentByTag(getClass().getCanonicalName());
        if (active != null) {
            transaction.remove(active);
        }

        setArguments(bundle);
        show(transaction, getClass().getCanonicalName());
    }

    private View setupDialogView(LayoutInflater inflater) {
        View fragmentView = inflater.inflate(Layout.fragment_dialog, null);

        TextView messageView = (TextView) fragmentView.findViewById(Id.message);
        messageView.setText(getMessage());
        // The title goes on the dialog rather than into the layout, so this relies on the fragment
        // being shown as a dialog, as activate does.
        getDialog().setTitle(getTitle());
        View okButton = fragmentView.findViewById(Id.ok_button);
        View cancelButton = fragmentView.findViewById(Id.cancel_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it still sees the fragment attached with
                // its arguments.
                onMessageBoxOkPressed();
                MessageBoxDialogFragment.this.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageBoxDialogFragment.this.dismiss();
            }
        });
        return fragmentView;
    }

    protected abstract String getMessage();

    protected abstract String getTitle();

    protected abstract void onMessageBoxOkPressed();
}
