/*
 * Handles a provisioning broadcast that carries barcode text in its "Content" extra and a reply
 * Intent in its "ReplyIntent" extra. onReceive injects its dependencies and asks the subclass,
 * through isIntentProcessAllowed, whether to act. It then decodes the text with DecodeHandler
 * under the active MobiscanManager session or a fresh one, and broadcasts the reply Intent filled
 * with the result message, a numeric result code and the session's barcode indexes. When the
 * status is SUCCESS or CONFIGURATION_COMPLETED and the session's raw configuration is complete, it
 * opens MobiscanKickoffActivity for that session.
 */
package net.quaritor.mobiscan.provisioning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.common.content.ContentUtils;
import net.quaritor.mobicontrol.discovery.DiscoveryManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobiscan.decode.DecodeHandler;
import net.quaritor.mobiscan.decode.DecodeStatus;
import net.quaritor.mobiscan.api.MobiscanManager;
import net.quaritor.mobiscan.api.mode.ScanMode;
import net.quaritor.mobiscan.ui.MobiscanKickoffActivity;

/**
 * Base class for MobiScan provisioning operation broadcast receiver
 */
abstract class BaseRawProvisioningBroadcastReceiver extends BroadcastReceiver {

    /**
     * Result codes written to the reply's "ResultCode" extra; the reply carries these exact
     * numbers (0 no content, 1 invalid, 2 success, 3 already processed, 4 completed), so their
     * order here does not matter.
     */
    private static final int INVALID_CONFIGURATION = 1;
    private static final int ALREADY_PROCESSED = 3;
    private static final int COMPLETED = 4;
    private static final int PROCESS_SUCCESS = 2;
    private static final int CONTENT_NOT_SPECIFIED = 0;

    /**
     * Extra keys: REPLY_INTENT and CONTENT are read from the incoming broadcast, and CONTENT,
     * RESULT_MESSAGE, RESULT_CODE and RESULT_EXPECT_TO_SEND are written into the reply.
     */
    private static final String REPLY_INTENT = "ReplyIntent";
    private static final String CONTENT = "Content";
    private static final String RESULT_MESSAGE = "ResultMessage";
    private static final String RESULT_CODE = "ResultCode";
    private static final String RESULT_EXPECT_TO_SEND = "ResultListChunksToSend";

    /**
     * Injected fields are filled by the injectMembers call at the start of onReceive, not at
     * construction, so they are null until a broadcast arrives.
     */
    @Inject
    private DecodeHandler processingHandler;
    @Inject
    private MobiscanManager mobiscanManager;
    @Inject
    private LogDispatcher logger;
    @Inject
    private AgentManager agentManager;
    @Inject
    private DiscoveryManager discoveryManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Members are injected on every call, before any field is used; without this step the
        // managers and logger below would be null.
        BaseApplication.getInjector().injectMembers(this);

        if (isIntentProcessAllowed()) {
            Bundle extras = intent.getExtras();
            // Without extras there is no reply Intent to answer to, so the broadcast is dropped
            // with no reply.
            if (extras == null) {
                return;
            }
            logger.debugf("[BaseRawProvisioningBroadcastReceiver] MobiScan received an intent with configurations [%s] -> [%s]", intent, extras);

            // The reply value is read untyped and later cast to Intent in toReplyIntent; a value
            // of any other type makes that cast throw ClassCastException.
            Optional<Object> replyIntentOptional = Optional.fromNullable(extras.get(REPLY_INTENT));
            Optional<String> payloadOptional = Optional.fromNullable(extras.getString(CONTENT));

            if (replyIntentOptional.isPresent() && payloadOptional.isPresent()) {
                Intent replyIntent = toReplyIntent(replyIntentOptional.get());
                String barcodeText = payloadOptional.get();

                // The active session is reused unless its id is empty or
                // ContentUtils.requiresNewSession accepts the text; then all sessions are cleared
                // and a new ScanMode.NONE session id is taken, so this barcode never lands in an
                // earlier session.
                String sessionId = mobiscanManager.getActiveSessionId();
                if (TextUtils.isEmpty(sessionId) | ContentUtils.requiresNewSession(barcodeText)) {
                    mobiscanManager.clearSessions();
                    sessionId = mobiscanManager.getSessionIdForMode(ScanMode.NONE);
                }

                // The decode status drives the whole reply: its short message id becomes the
                // localized "ResultMessage", and the scanned text is echoed back under "Content".
                DecodeStatus status = processingHandler.handleDecode(sessionId, barcodeText);
                replyIntent.putExtra(CONTENT, barcodeText);
                replyIntent.putExtra(RESULT_MESSAGE, context.getString(status.getShortMsgId()));

                // The indexes are copied into an ArrayList because putIntegerArrayListExtra
                // accepts only ArrayList.
                List<Integer> chunksToSend = mobiscanManager.getBarcodeIndexes(sessionId);

                replyIntent.putIntegerArrayListExtra(RESULT_EXPECT_TO_SEND, new ArrayList<Integer>(chunksToSend));

                // Statuses not listed here leave "ResultCode" unset, so such a reply carries only
                // the content, message and index list.
                switch (status) {
                    case SUCCESS:
                        replyIntent.putExtra(RESULT_CODE, PROCESS_SUCCESS);
                        break;
                    case INVALID:
                    case ERROR_INVALID_PROTOCOL_VERSION:
                        replyIntent.putExtra(RESULT_CODE, INVALID_CONFIGURATION);
                        break;
                    case ALREADY_PROCESSED:
                        replyIntent.putExtra(RESULT_CODE, ALREADY_PROCESSED);
                        break;
                    case CONFIGURATION_COMPLETED:
                        replyIntent.putExtra(RESULT_CODE, COMPLETED);
                        break;
                    default:
                        break;
                }

                logger.debugf("[BaseRawProvisioningBroadcastReceiver] MobiScan replied with intent configurations [%s] -> [%s]", replyIntent, replyIntent.getExtras());
                // The reply goes out before any activity launch, so the sender learns the outcome
                // even when the kickoff screen opens right after.
                context.sendBroadcast(replyIntent);

                switch (status) {
                    case SUCCESS:
                    case CONFIGURATION_COMPLETED:
                        // A SUCCESS for a configuration that is not yet complete still gets a
                        // reply above but launches nothing; kickoff opens only once
                        // isRawConfigComplete reports true.
                        if (mobiscanManager.isRawConfigComplete(sessionId)) {
                            launchKickoffActivity(context, sessionId);
                        }
                        break;

                    default:
                        break;
                }

            } else if (replyIntentOptional.isPresent()) {
                // A reply Intent without content gets only CONTENT_NOT_SPECIFIED (0); if neither
                // extra is present, nothing is sent at all.
                Intent replyIntent = toReplyIntent(replyIntentOptional.get());
                replyIntent.putExtra(RESULT_CODE, CONTENT_NOT_SPECIFIED);
                logger.debugf("[BaseRawProvisioningBroadcastReceiver] MobiScan replied with intent configurations [%s] -> [%s]", replyIntent, replyIntent.getExtras());
                context.sendBroadcast(replyIntent);
            }
        }
    }

    /**
     * Checked on every broadcast; when it returns false, the intent is ignored entirely and no
     * reply is sent.
     */
    protected abstract boolean isIntentProcessAllowed();

    /**
     * Casts the extra to Intent and clears only the URI read and write grant flags, keeping all
     * others, so the reply broadcast does not pass on URI grants set by the sender.
     */
    private static Intent toReplyIntent(Object value) {
        Intent replyIntent = (Intent) value;
        replyIntent.setFlags(replyIntent.getFlags()
                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        return replyIntent;
    }

    protected DiscoveryManager getDiscoveryManager() {
        return discoveryManager;
    }

    protected AgentManager getAgentManager() {
        return agentManager;
    }

    /**
     * Started from a receiver context, so FLAG_ACTIVITY_NEW_TASK is needed;
     * MobiscanKickoffActivity reads "session_id" to attach its controller to this session.
     */
    private void launchKickoffActivity(Context context, String sessionId) {
        Intent intent = new Intent(context, MobiscanKickoffActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("return_asap", true);
        intent.putExtra("session_id", sessionId);

        context.startActivity(intent);
    }
}
