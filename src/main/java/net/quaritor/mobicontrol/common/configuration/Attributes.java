/*
 * Keeps values of any type under string keys and reads them back as Guava Optionals, absent when
 * the key is missing; the take variants read a value and then remove its key.
 */
package net.quaritor.mobicontrol.common.configuration;

import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.Map;

public class Attributes {
	private final Map<String, Object> values;

	public Attributes() {
		values = new HashMap<String, Object>();
	}

	public <V> void set(final String key, final V value) {
		values.put(key, value);
	}

	public <V> Optional<V> get(final String key) {
		return Optional.fromNullable((V)values.get(key));
	}

	public <V> Optional<V> getOrDefault(final String key, final V value) {
		return this.<V>get(key).or(Optional.of(value));
	}

	/**
	 * The finally block runs after the Optional has been built, so the caller still gets the value
	 * while the entry is removed; a missing key returns absent.
	 */
	public <V> Optional<V> take(final String key) {
		try {
			return get(key);
		} finally {
			values.remove(key);
		}
	}

	public <V> Optional<V> takeOrDefault(final String key, final V value) {
		try {
			return getOrDefault(key, value);
		} finally {
			values.remove(key);
		}
	}
}
