package cn.briletia.drivers.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import cn.briletia.common.util.NtpTimeManager;
import cn.briletia.drivers.WebApiTestCase;
import cn.briletia.drivers.activity.WebViewActivity;
import cn.briletia.drivers.model.json.Service;
import cn.briletia.drivers.model.json.ServiceType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6: the SNTP exchange against a responder on 127.0.0.1, and a URL handed to an app outside this one.
 */
public class UtilitiesTest extends WebApiTestCase {

	/** A minimal SNTP server: answers each request with its own clock shifted by {@link #shiftMillis}. */
	static DatagramSocket ntpSocket;
	static volatile long shiftMillis = 7500;
	static volatile byte[] lastRequest;

	@BeforeClass
	public static void startNtpResponder() throws Exception {
		ntpSocket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		System.setProperty("ntp.server", "127.0.0.1:" + ntpSocket.getLocalPort());
		Thread responder = new Thread(() -> {
			byte[] buf = new byte[512];
			while (!ntpSocket.isClosed()) {
				try {
					DatagramPacket request = new DatagramPacket(buf, buf.length);
					ntpSocket.receive(request);
					lastRequest = java.util.Arrays.copyOf(buf, request.getLength());
					byte[] answer = new byte[48];
					answer[0] = (3 << 3) | 4; // version 3, server
					answer[1] = 1;
					System.arraycopy(buf, 40, answer, 24, 8); // originate = the client's transmit time
					long now = System.currentTimeMillis() + shiftMillis;
					writeNtpTime(answer, 32, now);
					writeNtpTime(answer, 40, now);
					ntpSocket.send(new DatagramPacket(answer, 48, request.getSocketAddress()));
				} catch (Exception e) {
					// closed
				}
			}
		});
		responder.setDaemon(true);
		responder.start();
	}

	@AfterClass
	public static void stopNtpResponder() {
		ntpSocket.close();
		System.clearProperty("ntp.server");
		shiftMillis = 7500;
	}

	static void writeNtpTime(byte[] data, int offset, long millis) {
		long seconds = millis / 1000 + 2208988800L;
		long fraction = (millis % 1000) * 0x100000000L / 1000;
		for (int i = 0; i < 4; i++) {
			data[offset + i] = (byte) (seconds >>> (24 - 8 * i));
			data[offset + 4 + i] = (byte) (fraction >>> (24 - 8 * i));
		}
	}

	private static boolean offsetNear(long expected) {
		return Math.abs(NtpTimeManager.currentTimeMillis() - System.currentTimeMillis() - expected) < 200;
	}

	@Test
	public void clockOffsetComesFromTheSntpAnswerAndIsRenewedWhenTheClockIsSet() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(waitFor(() -> offsetNear(7500))); // synced by the app's start
		assertEquals(48, lastRequest.length);
		assertEquals(0x1B, lastRequest[0]); // version 3, client

		shiftMillis = -3250;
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
		Intent outside = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("market://details?id=cn.briletia.drivers", outside.getDataString());
		assertNull(outside.getComponent());

		service.setUrl("http://127.0.0.1/page.html");
		service.onServiceClick(activity);
		assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
