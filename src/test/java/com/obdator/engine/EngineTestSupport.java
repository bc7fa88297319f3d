/*
 * Resets engine singletons and static caches by reflection. Open databases are closed first, then
 * static instances, preferences, licence state and the item lists of found malware are cleared,
 * and finally ContextGuard is released and cleared.
 */
package com.obdator.engine;

import java.lang.reflect.Field;

/**
 * Shared set-up of the engine tests: the engine keeps process-wide state that must not leak from
 * one test's application into the next.
 */
final class EngineTestSupport {

	private EngineTestSupport() {
	}

	static void resetEngine() throws Exception {
		// Each database is closed while its instance is still reachable. Nulling the field first
		// would lose the handle and leave the SQLite connection open.
		for (Class<?> db : new Class<?>[] { DefinitionDatabase.class, ProviderDatabase.class }) {
			Object instance = get(db, "instance");
			if (instance != null) {
				((android.database.sqlite.SQLiteDatabase) get(instance, "database")).close();
			}
		}
		set(AppPreferencesEngine.class, "sharedPreferences", null);
		set(DefinitionDatabase.class, "instance", null);
		set(ProviderDatabase.class, "instance", null);
		set(ScanHistory.class, "instance", null);
		set(LmBase.class, "licenseInfo", null);
		set(EngineLicenseManager.class, "initOptionsApplied", false);
		set(EngineLicenseManager.class, "initOptionsSetTime", 0L);
		// The list objects themselves stay; only their items field, declared on MalwareFoundList,
		// is set to null.
		for (Class<?> list : new Class<?>[] { MalwareFoundAppList.class, MalwareFoundFileList.class }) {
			Field f = list.getDeclaredField("list");
			f.setAccessible(true);
			Field items = MalwareFoundList.class.getDeclaredField("items");
			items.setAccessible(true);
			items.set(f.get(null), null);
		}
		// releaseAll runs before clear, so whatever is still held is released before the guard
		// forgets it.
		ContextGuard.releaseAll();
		ContextGuard.clear();
	}

	private static Object get(Object owner, String name) throws Exception {
		// A Class argument means a static field, read with a null receiver; any other object means
		// an instance field of its runtime class. getDeclaredField does not search superclasses.
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner instanceof Class ? null : owner);
	}

	private static void set(Class<?> owner, String name, Object value) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
