/*
 * Shared base for Robolectric tests that talk to the local WebApiServer and TimeServer.
 * startServer starts both once per JVM and hands their addresses to the app through system
 * properties. After each test, dropSingletons waits for the app's thread pools to drain and then
 * clears the app's singletons. The static helpers let subclasses poll while running the main
 * looper, read toasts, open the home screen for a city, and find or click views by their text.
 */
package cn.briletia.drivers;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.briletia.common.location.LocationManager;
import cn.briletia.common.thread.ThreadPools;
import cn.briletia.drivers.activity.life.LifeActivity;
import cn.briletia.host.AppProcess;
import cn.briletia.stubs.server.TimeServer;
import cn.briletia.stubs.server.WebApiServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that reach the web API stand-in: one server for the sandbox, on a free port of 127.0.0.1,
 * with the app's base-URL setting pointed at it before the app makes its first request; likewise the time server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WebApiTestCase {

	protected static WebApiServer server;
	protected static TimeServer timeServer;

	@BeforeClass
	public static void startServer() throws java.io.IOException {
		// JUnit runs @BeforeClass for every subclass, but these fields are static in the base, so
		// the null check keeps one server pair for all test classes in the JVM.
		if (server == null) {
			// Port 0 asks for any free port; getBaseUrl then reports the one chosen.
			server = WebApiServer.start(0);
			System.setProperty("api.base.url", server.getBaseUrl());
			timeServer = new TimeServer();
			timeServer.shiftMillis = 7500; // ahead of this machine's clock, so the app's sync shows
			System.setProperty("ntp.server", timeServer.getAddress());
		}
	}

	/**
	 * The app's singletons live as long as its process, but Robolectric gives each test a new Application: they
	 * go with the test that made them, so the next test's start-up makes its own. The test's background tasks end
	 * first, as one still running would make them again with this test's preferences and session.
	 */
	@After
	public void dropSingletons() throws Exception {
		((ExecutorService) ThreadPools.getLowPriorityExecutor()).submit(() -> { }).get(10, TimeUnit.SECONDS);
		// The submit-and-get above blocks up to 10 s and fails with TimeoutException if the
		// low-priority pool never runs the empty task. The other two pools are then polled every
		// 20 ms for at most 500 steps (about 10 s), and the singletons are dropped even if the
		// pools are still busy.
		for (int step = 0; step < 500 && (busy(ThreadPools.getExecutor()) || busy(ThreadPools.getNetworkExecutor())); step++) {
			Thread.sleep(20);
		}
		AppProcess.dropSingletons();
	}

	/**
	 * The cast requires ThreadPools to return ThreadPoolExecutor instances. A task that is queued
	 * but not yet started counts as busy; the active count alone would miss it.
	 */
	private static boolean busy(Executor executor) {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
		return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
	}

	/** Runs the main looper, leaving time for background work, until the condition holds or 10 s pass. */
	protected static boolean waitFor(BooleanSupplier condition) {
		// Up to 200 rounds of 50 ms looper time, 10 s in all, plus 10 ms of real sleep each.
		// Looper time is simulated, and the sleep gives background threads real time to post. A
		// timeout returns false rather than failing, so callers assert on it; waitFor(() -> false)
		// simply lets work settle for the full 10 s.
		for (int step = 0; step < 200; step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// The interrupt flag is restored so the test runner still sees it.
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/** The text of the latest TextToast (a toast whose whole view is a TextView), or null. */
	protected static String latestToast() {
		// The cast requires the latest toast's view to be a TextView; concatenating with "" turns
		// the CharSequence into a String.
		return ShadowToast.getLatestToast() == null ? null : "" + ((TextView) ShadowToast.getLatestToast().getView()).getText();
	}

	/** Picks the city as the city picker does, then opens the home screen and waits for the stand-in's answer. */
	protected static LifeActivity openHome(int cityId) {
		LocationManager cities = LocationManager.getInstance(RuntimeEnvironment.getApplication());
		// Sets the city directly and skips the picker UI. The home screen counts as ready once the
		// R.id.metro section shows a label that comes from the server's answer.
		cities.setSelectedCity(cities.getCityList().findCity(cityId));
		LifeActivity life = Robolectric.buildActivity(LifeActivity.class).setup().get();
		assertTrue(waitFor(() -> texts(life.findViewById(R.id.metro)).contains("便民工具")));
		return life;
	}

	/** The texts of the shown TextViews under root. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		// A view that is not VISIBLE is skipped together with all its children. The order is
		// depth-first in child order.
		if (root.getVisibility() != View.VISIBLE) return out;
		if (root instanceof TextView) out.add(((TextView) root).getText().toString());
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
		}
		return out;
	}

	/** Clicks the nearest clickable holder of the first TextView showing text. */
	protected static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull(text, v);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
	}

	private static View find(View root, String text) {
		// Depth-first, and the first match wins; unlike texts, this also searches hidden views.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) return v;
			}
		}
		return null;
	}
}
