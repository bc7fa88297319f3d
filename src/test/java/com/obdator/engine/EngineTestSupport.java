package com.obdator.engine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared set-up of the engine tests: the engine keeps process-wide state that must not leak from
 * one test's application into the next.
 */
final class EngineTestSupport {

	private EngineTestSupport() {
	}

	static void resetEngine() throws Exception {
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
		for (Class<?> list : new Class<?>[] { MalwareFoundAppList.class, MalwareFoundFileList.class }) {
			Field f = list.getDeclaredField("list");
			f.setAccessible(true);
			Field items = MalwareFoundList.class.getDeclaredField("items");
			items.setAccessible(true);
			items.set(f.get(null), null);
		}
		ContextGuard.releaseAll();
		ContextGuard.clear();
	}

	private static Object get(Object owner, String name) throws Exception {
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

	/**
	 * Writes a small package file and lets the package manager read it as the package pkg.
	 */
	static File archive(Context context, File file, String pkg, String content) throws Exception {
		file.getParentFile().mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		zip.putNextEntry(new ZipEntry("classes.dex"));
		zip.write(content.getBytes("UTF-8"));
		zip.close();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(context.getPackageManager()).setPackageArchiveInfo(file.getPath(), info);
		return file;
	}

	/**
	 * Loads definitions given as {type, signature, category} triples, ids counting from 1.
	 */
	static void define(Context context, Object... defs) throws Exception {
		JSONArray entries = new JSONArray();
		for (int i = 0; i < defs.length; i += 3) {
			DefinitionCategoryEnum category = (DefinitionCategoryEnum) defs[i + 2];
			entries.put(new JSONObject().put("id", i / 3 + 1).put("type", ((DefinitionType) defs[i]).getTypeId())
					.put("category", category.getCategory()).put("name", category + ".Test").put("signature", defs[i + 1]));
		}
		Definitions.applyDefinitions(context, new JSONObject().put("version", 7).put("definitions", entries));
	}

	/**
	 * An implementation of a callback interface that hands each call to handler; boolean methods
	 * answer false.
	 */
	@SuppressWarnings("unchecked")
	static <T> T callbacks(Class<T> type, final Handler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			handler.call(method.getName(), args);
			return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
		});
	}

	interface Handler {
		void call(String method, Object[] args) throws Exception;
	}
}
