/*
 * Holds the state of one configuration entry: its fixed name and source kind, a replaceable
 * listener state, the latest result code and progress with their format arguments, and a time
 * range. The constructor sets only name, source and listener, so result and progress fields stay
 * null or zero until setResult or setProgress runs. The range is one object created at
 * construction. accumulate writes into it, matches compares against it, and the two counter
 * getters read its end and start.
 */
package net.quaritor.mobicontrol.common.kickoff.ui;

import net.quaritor.mobicontrol.common.configuration2.KickoffType;
import net.quaritor.mobicontrol.common.configuration.FailureType;
import net.quaritor.mobicontrol.common.configuration.TimeRange;

public class ConfigurationItem {

    private final String name;
    private final KickoffType source;
    /**
     * Never reassigned, so callers of matches, getCounterValue and getCounterBase always read the
     * object that accumulate writes into.
     */
    private final TimeRange counter;

    private TaskState listener;
    private FailureType resultCode;
    private int preserverResultArg;
    private String[] resultArgs;
    private int preserverProgress;
    private String[] progressArgs;

    public ConfigurationItem(String name, KickoffType source, TaskState listener) {
        this.name = name;
        this.source = source;
        this.listener = listener;
        this.counter = new TimeRange();
    }

    public TaskState getListener() {
        return listener;
    }

    public void setListener(TaskState listener) {
            this.listener = listener;
    }

    /**
     * With varargs, a call with no extra strings stores an empty array. A caller that passes its
     * own String[] has that same array stored, not a copy.
     */
    public void setResult(FailureType resultCode, int preserverResultArg, String... resultArgs) {
        this.resultCode = resultCode;
        this.preserverResultArg = preserverResultArg;
        this.resultArgs = resultArgs;
    }

    /**
     * Like setResult, this replaces both values together, so the progress number and its arguments
     * always come from the same call.
     */
    public void setProgress(int preserverProgress, String... progressArgs) {
        this.preserverProgress = preserverProgress;
        this.progressArgs = progressArgs;
    }

    public FailureType getResultCode() {
        return resultCode;
    }

    public int getResultArg() {
        return preserverResultArg;
    }

    public String[] getResultArgs() {
        return resultArgs;
    }

    public int getProgress() {
        return preserverProgress;
    }

    public String[] getProgressArgs() {
        return progressArgs;
    }

    public KickoffType getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public boolean matches(TimeRange range) {
        return counter.equals(range);
    }

    /**
     * Only this method holds the item's lock. It fills the existing counter from range through
     * copyFrom and does not swap in range itself.
     */
    public synchronized void accumulate(TimeRange range) {
        counter.copyFrom(range);
    }

    public long getCounterValue() {
        return counter.getEnd();
    }

    public long getCounterBase() {
        return counter.getStart();
    }
}
