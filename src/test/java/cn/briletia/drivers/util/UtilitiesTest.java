/*
 * Checks NtpTimeManager's clock offset and Service.onServiceClick's choice of target.
 * timeServer.shiftMillis sets how far the server's answer is from the local clock. offsetNear
 * compares the app's time with the JVM clock, and syncing watches for a live sync thread.
 * resetClock puts the shift and server address back after each test.
 */
package cn.briletia.drivers.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.briletia.common.util.NtpTimeManager;
import cn.briletia.drivers.WebApiTestCase;
import cn.briletia.drivers.activity.WebViewActivity;
import cn.briletia.drivers.model.json.Service;
import cn.briletia.drivers.model.json.ServiceType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6: the SNTP exchange against the time server on 127.0.0.1, and a URL handed to an app outside this one.
 */
public class UtilitiesTest extends WebApiTestCase {

	@After
	public void resetClock() {
		// 7500 ms is the shift the first assertion expects from the sync done at launch.
		timeServer.shiftMillis = 7500;
		System.setProperty("ntp.server", timeServer.getAddress());
	}

	/**
	 * The offset is the app's time minus the local time, and it must lie within 200 ms of the
	 * expected value. For 7500, any offset from 7301 to 7699 passes.
	 */
	private static boolean offsetNear(long expected) {
		return Math.abs(NtpTimeManager.currentTimeMillis() - System.currentTimeMillis() - expected) < 200;
	}

	private static boolean syncing() {
		// A sync is recognised only by its thread class's simple name, NtpSyncThread. Renaming
		// that class makes this always false.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getSimpleName().equals("NtpSyncThread"));
	}

	@Test
	public void clockOffsetComesFromTheSntpAnswerAndIsRenewedWhenTheClockIsSet() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(waitFor(() -> offsetNear(7500))); // synced by the app's start
		assertEquals(48, timeServer.lastRequest.length);
		assertEquals(0x1B, timeServer.lastRequest[0]); // version 3, client

		// a server that never answers: the sync thread gives up, so the next sync can start
		try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			System.setProperty("ntp.server", "127.0.0.1:" + silent.getLocalPort());
			app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
			shadowOf(Looper.getMainLooper()).idle();
			// Waits at most 100 × 100 ms = 10 s for the sync thread to end.
			for (int i = 0; i < 100 && syncing(); i++) Thread.sleep(100);
			assertFalse(syncing());
		}
		System.setProperty("ntp.server", timeServer.getAddress());

		// A negative shift checks that an answer behind the local clock gives a negative offset.
		timeServer.shiftMillis = -3250;
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED)); // android.intent.action.TIME_SET
		assertTrue(waitFor(() -> offsetNear(-3250)));
	}

	@Test
	public void webServiceOpensItsUrlOutsideTheAppUnlessItIsAWebPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Service service = new Service(); // a tile on the life screen
		service.setService_type(ServiceType.WEB.getValue());
		service.setTitle("应用市场");
		service.setUrl("market://details?id=cn.briletia.drivers");
		service.onServiceClick(activity);
		// getNextStartedActivity removes this intent, so the later read sees only the second
		// click.
		Intent outside = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("market://details?id=cn.briletia.drivers", outside.getDataString());
		// No component is set: the system picks which app handles the market URL.
		assertNull(outside.getComponent());

		service.setUrl("http://127.0.0.1/page.html");
		service.onServiceClick(activity);
		assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
