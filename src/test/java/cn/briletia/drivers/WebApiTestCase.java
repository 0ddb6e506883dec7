package cn.briletia.drivers;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.briletia.host.AppProcess;
import cn.briletia.stubs.server.WebApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that reach the web API stand-in: one server for the sandbox, on a free port of 127.0.0.1,
 * with the app's base-URL setting pointed at it before the app makes its first request.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WebApiTestCase {

	protected static WebApiServer server;

	@BeforeClass
	public static void startServer() throws java.io.IOException {
		if (server == null) {
			server = WebApiServer.start(0);
			System.setProperty("api.base.url", server.getBaseUrl());
		}
	}

	/**
	 * The app's singletons live as long as its process, but Robolectric gives each test a new Application: they
	 * go with the test that made them, so the next test's start-up makes its own.
	 */
	@After
	public void dropSingletons() {
		AppProcess.dropSingletons();
	}

	/** Runs the main looper, leaving time for background work, until the condition holds or 10 s pass. */
	protected static boolean waitFor(BooleanSupplier condition) {
		for (int step = 0; step < 200; step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}
}
