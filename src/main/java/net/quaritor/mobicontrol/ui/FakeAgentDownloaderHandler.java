/*
 * Simulates an agent download. startFaking sends a disconnect request over the bus, then a
 * background thread posts progress messages through the injected Handler and finally installs an
 * APK from external storage through MdmInstallCommand. Progress counts run from 0 to total in
 * steps of 10, with a sleep of delay milliseconds between steps. createFakeFileNotificationMessage
 * turns each count into a start message or a block-transferred message on the bus. The handler
 * only sends messages; the sleeping and the install run on the worker thread.
 */
package net.quaritor.mobicontrol.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.command.MdmInstallCommand;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

/**
 * the class that handles agent download.
 */
public class FakeAgentDownloaderHandler {
    private static final String FAKE_AGENT_PATH = "Scanner/agent.apk";
    final MessageBus messageBus;
    final Handler handler;
    /**
     * total is the block count reported to listeners; delay is the number of milliseconds slept
     * between steps.
     */
    private static final int total = 800;
    private static final int delay = 16;
    final LogDispatcher logger;
    private final Context context;
    private final MdmInstallCommand installCommand;

    @Inject
    public FakeAgentDownloaderHandler(@NotNull MessageBus messageBus, @NotNull Context context, @NotNull MdmInstallCommand installCommand, @NotNull Handler handler, @NotNull LogDispatcher logger) {
        this.messageBus = messageBus;
        this.context = context;
        this.installCommand = installCommand;
        this.handler = handler;
        this.logger = logger;
    }

    /**
     * method that check condition - is fake download needed.
     *
     * @return true if fake needed
     */
    public boolean isFakeRequired() {
        return false;
    }

    /**
     * method that start fake downloading.
     */
    public void startFaking() {
        logger.debug("[FakeAgentDownloaderHandler][startFaking] disconnecting from DS");
        //send requests for disconnect from DS
        messageBus.sendMessage("new.soti.mobicontrol.scanner.DISCONNECT_FROM_DS");
        //start fake downloading
        Thread createFakedownloading = new Thread(new Runnable() {
            @Override
            public void run() {
                // Steps 0, 10, …, 800 give 81 iterations: 80 sleeps of 16 ms, about 1.3 s, and one
                // install at i == 800.
                int i = 0;
                do {
                    // Copies i into a final local so the posted runnable sees this step's value
                    // and not a later one.
                    final int count = i;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //send messages - client will show progress bar
                            if (count <= total) {
                                // Count 0 produces the start message, counts 10 to 790 produce
                                // blocks with state 0, and 800 produces the last block with state
                                // 1.
                                Message2 message2 = createFakeFileNotificationMessage(total, count);
                                messageBus.sendMessage(message2);
                            }
                        }
                    });
                    //block download
                    if (i < total) {
                        // Sleeping happens on the worker thread, so the handler's thread is not
                        // blocked.
                        try {
                            Thread.sleep(FakeAgentDownloaderHandler.delay);
                        } catch (InterruptedException e) {
                            // An interrupt is only logged; the loop continues and the remaining
                            // steps still run.
                            logger.debugf("[FakeAgentDownloaderHandler][startFaking]InterruptedException %s", e);
                        }
                    } else {
                        //install fake agent
                        logger.debug("[FakeAgentDownloaderHandler][createFakeFileNotificationMessage] install fake agent");
                        // Runs on the worker thread right after the last post, so the install can
                        // start before the handler has delivered the final progress message.
                        installFakeAgent();
                        logger.debug("[FakeAgentDownloaderHandler][createFakeFileNotificationMessage] condition is correct");
                    }
                    i += 10;
                } while (i <= total);
            }
        });
        createFakedownloading.start();
    }

    final void installFakeAgent() {
        // The command receives the fixed FAKE_AGENT_PATH under /sdcard as its only parameter.
        String[] params = new String[]{"/sdcard/" + FAKE_AGENT_PATH};
        logger.debug("[FakeAgentDownloaderHandler][installFakeAgent] start installation of agent");
        installCommand.execute(params);
    }

    /**
     * The first message carries totalBlocks as an int; later ones carry current_block and
     * total_blocks as longs.
     */
    final Message2 createFakeFileNotificationMessage(int total, int received) {
        logger.debugf("[FakeAgentDownloaderHandler][createFakeFileNotificationMessage] Received: %d", received);
        Bundle bundle = new Bundle();
        if (received == 0) {
            bundle.putInt("totalBlocks", total);
            logger.debug("[FakeAgentDownloaderHandler][createFakeFileNotificationMessage] first part come");
            return Message2.create("net.quaritor.mobicontrol.installer.progress_bar_start", "apply", bundle);
        }
        // state is 1 once received reaches total (800 of 800) and 0 otherwise (790 of 800 gives
        // 0).
        boolean condition = received >= total;
        bundle.putLong("current_block", received);
        bundle.putLong("total_blocks", total);
        bundle.putInt("state", condition ? 1 : 0);
        return Message2.create("net.quaritor.mobicontrol.block_transfered", "apply", bundle);
    }
}
