/*
 * Builds a network's settings from a form. onCreate wires the views and two SecurityDetailsView
 * panels that report to this activity. The spinner picks the visible panel, which reports through
 * onModification whether its input is complete; detailsValid caches that report. OK is enabled
 * only when that report is true and the trimmed name is non-empty. On OK, the name, the mode and
 * the visible panel's fields fill a WifiSettingsBuilder.
 */
package net.quaritor.mobicontrol.ui.wifi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.wifi.WifiSecurityType;
import net.quaritor.mobicontrol.wifi.WifiSettings;
import net.quaritor.mobicontrol.wifi.WifiSettingsBuilder;

/**
 * Adds or changes a Wi-Fi network: its name, its security (open, WEP, WPA) and password. Extras
 * "ssid" and "security" (a WifiSecurityType mode) prefill it; OK returns the network as the
 * WifiSettings extra "settings".
 */
public class ApConfigurationDialog extends Activity implements ModificationListener {

    private EditText networkName;
    private Spinner security;
    private View okButton;
    private SecurityDetailsView openDetails;
    private SecurityDetailsView passwordDetails;
    /**
     * Last completeness report from the visible panel; false until showDetails runs at the end of
     * onCreate.
     */
    private boolean detailsValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.wifi_ap_configuration_dialog);

        networkName = (EditText) findViewById(Id.wifi_network_name);
        security = (Spinner) findViewById(Id.wifi_network_security);
        okButton = findViewById(Id.wifi_config_ok_button);
        openDetails = new OpenDetailsView((LinearLayout) findViewById(Id.wifi_open_panel), this);
        passwordDetails = new PasswordDetailsView((LinearLayout) findViewById(Id.wifi_password_panel), this);

        final Intent intent = getIntent();
        if (intent.hasExtra("ssid")) {
            networkName.setText(intent.getStringExtra("ssid"));
        }
        // The spinner position is used as the WifiSecurityType mode, so the extra must be a mode
        // that matches the spinner's item order; with no extra, NONE's mode is selected.
        security.setSelection(intent.getIntExtra("security", WifiSecurityType.NONE.getMode()));
        security.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection swaps the panels and re-evaluates validity, so switching to open
                // counts as complete at once.
                showDetails();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        networkName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A name edit affects only the name half of the OK condition; panel validity stays
                // as last reported.
                updateOkButton();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSettings();
            }
        });
        // Called here so the right panel and the OK state are set at once, without waiting for the
        // spinner listener.
        showDetails();
    }

    @Override
    public void onModification(boolean validated) {
        detailsValid = validated;
        updateOkButton();
    }

    WifiSecurityType getSelectedSecurity() {
        return WifiSecurityType.byMode(security.getSelectedItemPosition());
    }

    private SecurityDetailsView getDetails() {
        // Only NONE uses the open panel; every other mode, WEP and WPA alike, shares the password
        // panel.
        return getSelectedSecurity() == WifiSecurityType.NONE ? openDetails : passwordDetails;
    }

    private void showDetails() {
        if (getDetails() == openDetails) {
            passwordDetails.hide();
            openDetails.show();
            // The open panel needs no input, so it is reported complete directly.
            onModification(true);
        } else {
            openDetails.hide();
            // The password panel is validated again after it is shown, so OK reflects any password
            // already typed; an empty one disables OK.
            passwordDetails.show();
            ((PasswordDetailsView) passwordDetails).validate();
        }
    }

    private void updateOkButton() {
        // Example: a name of only spaces keeps OK disabled even with a valid panel, because
        // trimming leaves length 0.
        okButton.setEnabled(detailsValid && networkName.getText().toString().trim().length() > 0);
    }

    private void returnSettings() {
        final WifiSettingsBuilder builder = new WifiSettingsBuilder()
                .setSsid(networkName.getText().toString().trim())
                .setMode(getSelectedSecurity());
        // Only the visible panel writes into the builder, so a password typed before switching to
        // open is not saved.
        getDetails().updateWifiSettings(builder);
        setResult(RESULT_OK, new Intent().putExtra("settings", builder.build()));
        finish();
    }

    /**
     * Panel for WEP and WPA networks: the password, which may be shown while typed.
     */
    static class PasswordDetailsView extends SecurityDetailsView {

        private final EditText password;

        PasswordDetailsView(LinearLayout parent, ModificationListener listener) {
            super(parent, listener);
            password = (EditText) parent.findViewById(Id.wifi_password);
            password.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Validates on every edit, so clearing the password reports incomplete and
                    // disables OK at once.
                    validate();
                }
            });
            ((CheckBox) parent.findViewById(Id.wifi_show_password)).setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Keeps TYPE_CLASS_TEXT and swaps only the variation, which switches
                            // between masked and visible characters.
                            password.setInputType(InputType.TYPE_CLASS_TEXT | (isChecked
                                    ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
                        }
                    });
        }

        void validate() {
            // Any non-empty password passes; it is not trimmed, so a single space counts.
            notifyModification(password.getText().length() > 0);
        }

        @Override
        public void updateWifiSettings(WifiSettingsBuilder builder) {
            builder.setPassword(password.getText().toString());
        }

        @Override
        public void updateUi(WifiSettings settings) {
            // Prefills the field from saved settings; setText fires the watcher, which validates
            // again.
            password.setText(settings.getPassword());
        }
    }

    abstract static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {
        }
    }
}
