/*
 * Part of the host stand-in (see AppLauncher): a new start of the app's process as a device makes it. Robolectric
 * keeps the app's static fields between tests and within one, so every singleton of the app (a static field of its
 * own class: the selected and located city, the city list, the location service, caches and stores, each holding
 * some earlier Application's context) is dropped, and the Application starts again. Preferences, files and the
 * database stay.
 */
package cn.briletia.host;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;

public final class AppProcess {

	private AppProcess() {
	}

	/** Drops the app's singletons and starts its Application again. */
	public static void restart() {
		dropSingletons();
		// A device restart builds a new Application object; here onCreate runs again on the same
		// one.
		RuntimeEnvironment.getApplication().onCreate();
	}

	/** Drops every singleton of the app, as the end of its process does. */
	public static void dropSingletons() {
		try {
			ClassLoader loader = AppProcess.class.getClassLoader();
			URL app = loader.getResource("cn/briletia/drivers/Application.class");
			Path root = new File(app.toURI()).toPath().getParent().getParent().getParent().getParent();
			List<Path> classes;
			try (Stream<Path> files = Files.walk(root.resolve("cn/briletia"))) {
				classes = files.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList());
			}
			for (Path file : classes) {
				String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
				Class<?> c = Class.forName(name, false, loader);
				for (Field f : c.getDeclaredFields()) {
					// Statics of other types keep their values, unlike a fresh process, which
					// resets them all.
					if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
