/*
 * Applies the stored Wi-Fi access rules to the device as a feature. doApply reads each list from
 * WifiAccessRuleStorage and hands it to WifiAccessListManager, the exception list first and the
 * deny list second. doRollback empties both device lists but keeps the stored rules, while doWipe
 * does the same and then deletes the stored rules.
 */
package net.quaritor.mobicontrol.wifi.accessrule;

import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.reinforcement.AnnotatedFeatureProcessor;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

import org.jetbrains.annotations.NotNull;

/**
 * Applies, wipes and rolls back the configured Wi-Fi access rules.
 */
public class WifiAccessListProcessor extends AnnotatedFeatureProcessor {
    private static final String tag = "WifiAccessListProcessor";
    private final WifiAccessListManager listManager;
    private final WifiAccessRuleStorage ruleStorage;
    private final LogDispatcher logger;

    @Inject
    public WifiAccessListProcessor(@NotNull final AdminContext adminContext, @NotNull final TaskExecutor taskExecutor,
                                   @NotNull final WifiAccessListManager listManager, @NotNull final WifiAccessRuleStorage ruleStorage,
                                   @NotNull final LogDispatcher logger) {
        super(adminContext, taskExecutor);
        this.listManager = listManager;
        this.ruleStorage = ruleStorage;
        this.logger = logger;
    }

    @Override
    protected void doApply() throws FeatureException {
        logger.debugf("[%s][doApply] - begin", tag);
        try {
            // Apply white list(privilege or exception rule) first and then apply deny list ( restrict access rule)
            applyRules(AccessRuleType.RULE_EXCEPTION);
            // A failure on the exception list throws before this line, so the deny list is left
            // untouched.
            applyRules(AccessRuleType.RULE_DENY);
        } catch (WifiAccessRuleException e) {
            logger.errorf("[%s][doApply] Failed applying policy, err=%s", tag, e);
            throw new FeatureException("WifiAccessRestriction", e);
        }
        logger.debugf("[%s][doApply] - end", tag);
    }

    /**
     * With no stored rules the device list is cleared only when it has entries, which avoids a
     * policy write when it is already empty. Otherwise setRules replaces the device list with the
     * stored one.
     */
    private void applyRules(AccessRuleType ruleType) throws WifiAccessRuleException {
        final List<String> ssids = ruleStorage.getRules(ruleType);
        if(ssids.isEmpty()) {
            if(!listManager.getRules(ruleType).isEmpty()) {
                listManager.clearRules(ruleType);
            }
        } else {
            listManager.setRules(ruleType, ssids);
        }
    }

    @Override
    protected void doWipe() throws FeatureException {
        logger.debugf("[%s][doWipe] - begin", tag);
        // If rollback throws, the stored rules are not deleted.
        doRollback();
        ruleStorage.clear();
        logger.debugf("[%s][doWipe] - end", tag);
    }

    @Override
    protected void doRollback() throws FeatureException {
        try {
            // Deny is cleared before exception, and the second clear turns the restriction off
            // once both lists are empty. If the first call fails, the second is skipped.
            listManager.clearRules(AccessRuleType.RULE_DENY);
            listManager.clearRules(AccessRuleType.RULE_EXCEPTION);
        } catch (WifiAccessRuleException e) {
            throw new FeatureException("Failed to roll back policy", e);
        }
    }
}
