/*
 * Evaluates custom-data conditions by polling the custom data storage on a five-minute schedule
 * created in the constructor. register and unregister keep two maps under the handler's lock: id
 * to registration, and condition name to id. Each poll keeps only stored values that are new or
 * differ from the last recorded value, and copies both maps under the lock. For each registered
 * name with such a value, it records the value and tells that registration's listener whether the
 * value equals the condition's expected value, ignoring case.
 */
package net.quaritor.mobicontrol.bb.customdata;

import com.google.inject.Inject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.customdata.CustomData;
import net.quaritor.mobicontrol.customdata.CustomDataStorage;
import net.quaritor.mobicontrol.bb.conditions.ConditionHandler;
import net.quaritor.mobicontrol.bb.conditions.ConditionListener;
import net.quaritor.mobicontrol.services.model.Condition;
import net.quaritor.mobicontrol.services.model.CustomDataCondition;
import net.quaritor.mobicontrol.schedule.PeriodicSchedule;
import net.quaritor.mobicontrol.schedule.Schedule;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.util.Preconditions;
import net.quaritor.mobicontrol.util.func.collections.LazyIterable;
import net.quaritor.mobicontrol.util.func.collections.Maps2;
import net.quaritor.mobicontrol.util.func.functions.Function2;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;

/**
 * <p>CustomDataConditionHandler class.</p>
 *
 */
public class CustomDataConditionHandler implements ConditionHandler {
    /**
     * 5 × 60 × 1000 = 300000 ms between polls.
     */
    private static final long POLL_INTERVAL_MS = 5 * 60 * 1000;// 5 minutes

    private final CustomDataStorage storage;

    /**
     * Last value seen per custom data name. Only names that have a registration get recorded, so
     * values for other names pass the change filter on every poll.
     */
    private final Map<String, String> lastValues;
    private final Map<String, Registration> entries;
    /**
     * Maps a condition name to a registration id and holds one id per name: the most recently
     * registered.
     */
    private final Map<String, String> namesByKey;

    /**
     * <p>Constructor for CustomDataConditionHandler.</p>
     *
     * @param storage a CustomDataStorage object.
     * @param scheduleManager a ScheduleManager object.
     */
    @Inject
    public CustomDataConditionHandler(CustomDataStorage storage, ScheduleManager scheduleManager) {
        super();
        this.storage = storage;
        lastValues = new HashMap<>();
        entries = new HashMap<>();
        namesByKey = new HashMap<>();

        // Starts now and, with Long.MAX_VALUE as its end time, has no practical end. The listener
        // holds this handler and calls poll on each tick.
        final Schedule timerSchedule = new PeriodicSchedule("CustomDataReaderSchedule", System.currentTimeMillis(),
                Long.MAX_VALUE/*INFINITY */, POLL_INTERVAL_MS, true);
        scheduleManager.add(timerSchedule, new ScheduleTaskListener(this));
    }

    /** {@inheritDoc} */
    @Override
    public synchronized boolean accepts(final String conditionId) {
        return entries.containsKey(conditionId);
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void register(String id, Condition condition, ConditionListener callback) {
        Preconditions.checkArgument(condition instanceof CustomDataCondition, "CustomDataCondition expected");
        CustomDataCondition customDataCondition = (CustomDataCondition) condition;
        entries.put(id, new Registration(id, customDataCondition, callback));
        // Registering a second id with the same name replaces the name mapping, so polls notify
        // only the newer id. The older id stays in entries and still counts for accepts.
        namesByKey.put(customDataCondition.name, id);
    }

    /**
     * Removes the registration and its name mapping.
     * @param id
     */
    @Override
    public synchronized void unregister(String id) {
        Registration registration = entries.get(id);
        entries.remove(id);
        // The id must be registered. The stored condition's name is used to drop the name mapping
        // when that mapping still belongs to this id.
        String name = registration.getCondition().name;
        // Example: ids a then b are registered for name n. Unregistering a leaves n mapped to b;
        // unregistering b then removes the mapping.
        if (id.equals(namesByKey.get(name))) {
            namesByKey.remove(name);
        }
    }

    /**
     * <p>Getter for the field <code>namesByKey</code>.</p>
     */
    public Map<String, String> getNamesByKey() {
        return Collections.unmodifiableMap(namesByKey);
    }

    /**
     * <p>Getter for the field <code>entries</code>.</p>
     */
    public Map<String, Registration> getEntries() {
        return Collections.unmodifiableMap(entries);
    }

    void poll() {
        List<CustomData> currentValues = filter(storage.getAll());

        @SuppressWarnings("unchecked")
        Map<String, CustomData> byName = Maps2.uniqueIndex(keyFunction(), currentValues);

        // The registrations are copied under the lock, and the listeners are called outside it.
        final Map<String, String> names;
        final Map<String, Registration> registrations;
        synchronized (this) {
            names = new HashMap<>(namesByKey);
            registrations = new HashMap<>(entries);
        }

        for (Map.Entry<String, String> name : names.entrySet()) {
            // Names whose value did not pass the filter are absent from byName, so a listener is
            // called only when its value is first seen or has changed.
            if (byName.containsKey(name.getKey())) {
                recordValue(byName.get(name.getKey()));
                notifyChange(byName.get(name.getKey()), name.getValue(), registrations.get(name.getValue()));
            }
        }
    }

    private static Function2<String, CustomData> keyFunction() {
        return new Function2<String, CustomData>() {
            @Override
            public String f(CustomData v) {
                return v.getName();
            }
        };
    }

    private static boolean sameValue(String left, String right) {
        return left.equalsIgnoreCase(right);
    }

    private static void notifyChange(CustomData changedValue, String key, Registration entry) {
        // Example: condition value ON and stored value on give satisfied true.
        boolean satisfied = sameValue(changedValue.getValue(), entry.getCondition().value);
        entry.getListener().onChanged(key, satisfied);
    }

    private void recordValue(CustomData changedValue) {
        this.lastValues.put(changedValue.getName(), changedValue.getValue());
    }

    private List<CustomData> filter(Collection<CustomData> currentValues) {
        return LazyIterable.of(currentValues).filter(changedFilter()).toUnmodifiableList();
    }

    private Matcher2<CustomData> changedFilter() {
        return new Matcher2<CustomData>() {
            @Override
            public Boolean f(CustomData item) {
                return isNewOrChanged(item);
            }

            private Boolean isNewOrChanged(CustomData item) {
                return isNewValue(item) || isChanged(item);
            }
        };
    }

    final boolean isChanged(CustomData changedValue) {
        String key = changedValue.getName();
        // This comparison is case-sensitive, unlike sameValue: a change from on to ON passes the
        // filter and triggers a notification with the same satisfied result.
        return this.lastValues.containsKey(key) && !this.lastValues.get(key).equals(changedValue.getValue());
    }

    final boolean isNewValue(CustomData changedValue) {
        return !this.lastValues.containsKey(changedValue.getName());
    }
}
