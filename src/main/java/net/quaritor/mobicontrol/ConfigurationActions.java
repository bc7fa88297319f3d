package net.quaritor.mobicontrol;

/**
 * The type Configuration actions.
 */
public final class ConfigurationActions {
    /**
     * The constant APPLY.
     */
    public static final String APPLY = "apply";
    /**
     * The constant ROLLBACK.
     */
    public static final String ROLLBACK = "rollback";
    /**
     * The constant START.
     */
    public static final String START = "start";
    /**
     * The constant END.
     */
    public static final String END = "end";
    /**
     * The constant FINISH.
     */
    public static final String FINISH = "finish";
    /**
     * The constant APPLY_CONFIGURATION.
     */
    public static final String APPLY_CONFIGURATION = "apply_configuration";
    /**
     * The constant CANCEL_CONFIGURATION.
     */
    public static final String CANCEL_CONFIGURATION = "cancel_configuration";
    /**
     * The constant SUCCESS.
     */
    public static final String SUCCESS = "success";
    /**
     * The constant CANCELLED.
     */
    public static final String CANCELLED = "cancelled";
    /**
     * The constant FAILED.
     */
    public static final String FAILED = "failed";
    /**
     * The constant WAIT_FOR_ADMIN.
     */
    public static final String WAIT_FOR_ADMIN = "wait_for_admin";
    /**
     * The constant RESUME.
     */
    public static final String RESUME = "resume";

    /**
     * Never instantiated; the class only holds string constants. The values are lowercase and
     * compared as exact strings, so editing one changes which messages match it.
     */
    private ConfigurationActions() {
    }
}
