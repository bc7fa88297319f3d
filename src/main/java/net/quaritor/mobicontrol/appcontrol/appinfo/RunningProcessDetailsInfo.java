/*
 * Mutable holder for one process, filled through one setter per field. Packages start absent
 * rather than null, so an unset list can be told apart from an empty one.
 */
package net.quaritor.mobicontrol.appcontrol.appinfo;

import com.google.common.base.Optional;

/**
 * Packages, memory (kB by heap) and error state of one process.
 */
public class RunningProcessDetailsInfo {

    private Optional<String[]> packages = Optional.absent();
    private int memDalvik;
    /**
     * Each memory field stays 0 until its setter is called.
     */
    private int memNative;
    private int memOther;
    /**
     * The condition is kept as a raw int, next to its message and the name of the component that
     * caused it.
     */
    private int condition;
    private String causeComponentName;
    private String conditionMsg;

    public void setPackages(final Optional<String[]> packages) {
        this.packages = packages;
    }

    public void setMemDalvik(final int memDalvik) {
        this.memDalvik = memDalvik;
    }

    public void setMemNative(final int memNative) {
        this.memNative = memNative;
    }

    public void setMemOther(final int memOther) {
        this.memOther = memOther;
    }

    public void setCondition(final int condition) {
        this.condition = condition;
    }

    public void setCauseComponentName(final String causeComponentName) {
        this.causeComponentName = causeComponentName;
    }

    public void setConditionMsg(final String conditionMsg) {
        this.conditionMsg = conditionMsg;
    }
}
