/*
 * Routes condition calls to per-type handlers held in an injected map keyed by condition class.
 * register picks the handler by the condition's exact runtime class, so a subclass of a registered
 * type is rejected. accepts and unregister ask every handler whether it knows the id, so ids are
 * resolved through each handler's own state.
 */
package net.quaritor.mobicontrol.bb.conditions;

import com.google.inject.Inject;

import java.util.Collections;
import java.util.Map;

import net.quaritor.mobicontrol.services.model.Condition;

/**
 * Dispatches condition handling to the handler registered for each condition type.
 *
 */
public class ConditionDispatcher implements ConditionHandler {
    private final Map<Class<? extends Condition>, ConditionHandler> handlers;

    /**
     * <p>Constructor for ConditionDispatcher.</p>
     *
     * @param handlers a {@link java.util.Map} object.
     */
    @Inject
    public ConditionDispatcher(final Map<Class<? extends Condition>, ConditionHandler> handlers) {
        // The map is wrapped read-only, not copied, so changes made through the injected map stay
        // visible here.
        this.handlers = Collections.unmodifiableMap(handlers);
    }

    /** {@inheritDoc} */
    @Override
    public boolean accepts(String conditionId) {
        // Stops at the first handler that knows the id; an empty map or an unknown id gives false.
        for (ConditionHandler h : handlers.values()) {
            if (h.accepts(conditionId)) {
                return true;
            }
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public void register(String conditionId, Condition condition, ConditionListener listener) {
        if (handlers.containsKey(condition.getClass())) {
            handlers.get(condition.getClass()).register(conditionId, condition, listener);
        } else {
            throw new IllegalArgumentException("Unsupported condition type: " + condition.getClass());
        }
    }

    /**
     * {@inheritDoc}
     *
     * Unregister handler for the given condition id.
     */
    @Override
    public void unregister(String conditionId) {       
        // Unlike accepts, this keeps going, so every handler that knows the id drops it, and an
        // unknown id does nothing.
        for (ConditionHandler h : handlers.values()) {
            if (h.accepts(conditionId)) {
                 h.unregister(conditionId);
            }
        }
    }
}
