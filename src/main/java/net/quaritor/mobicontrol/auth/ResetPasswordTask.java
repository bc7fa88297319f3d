/*
 * Pipeline task that resets the device password through the processor's PasswordPolicyManager and
 * broadcasts the outcome on the processor's message bus.
 */
package net.quaritor.mobicontrol.auth;

import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.pipeline.PipelineTask;

class ResetPasswordTask extends PipelineTask<Void, PasswordPolicyException> {

    final PasswordPolicyProcessor processor;
    final String password;

    ResetPasswordTask(PasswordPolicyProcessor processor, String password) {
        this.processor = processor;
        this.password = password;
    }

    @Override
    protected void executeInternal() throws PasswordPolicyException {
        // The boolean result becomes the message payload, "success" or "failed".
        boolean result = processor.passwordPolicyManager.resetPassword(password);
        processor.messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.auth.RESET_PASSWORD",
                result ? "success" : "failed"));
    }
}
