package net.quaritor.mobicontrol.vpn;

import android.content.Context;
import android.content.Intent;

import net.quaritor.mobicontrol.BroadcastReceiver.BroadcastReceiverWrapper;
import net.quaritor.mobicontrol.common.StringResourceIds;

/**
 * Receiver for VPN configuration results. It reaches its outer manager through this$0.
 */
class LgVpnSettingsManager$1 extends BroadcastReceiverWrapper {
    LgVpnSettingsManager$1(LgVpnSettingsManager this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onProcess(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if (intent.getAction().equals("com.lge.mdm.intent.action.VPN_CONFIGURATION_RESULT")) {
            String command = intent.getStringExtra("configCommand");
            String result = intent.getStringExtra("configResult");
            // Only the literal "fail" counts as failure. Any other result value is logged as
            // success.
            if (result.equals("fail")) {
                String reason = intent.getStringExtra("failReason");
                // The user-facing error is shown before logging. Both carry the command and reason
                // taken from the intent extras.
                this.this$0.showError(context.getString(StringResourceIds.error_vpn_config, new Object[] {
                    command,
                    reason
                }));
                this.this$0.log.errorf(String.format("[%s] Command {%s} failed, reason=%s", new Object[] {
                    "LG_MDM_VPN",
                    command,
                    reason
                }), new Object[0]);
            } else {
                this.this$0.log.info(String.format("[%s] Command {%s} success", new Object[] {
                    "LG_MDM_VPN",
                    command
                }));
            }
        }
    }

    final LgVpnSettingsManager this$0;
}
