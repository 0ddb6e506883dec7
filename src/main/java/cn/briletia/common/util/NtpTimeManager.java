/*
 * Corrects system time by an offset measured in one SNTP exchange over UDP. The offset is kept in
 * the default `SharedPreferences` together with the system time of saving. `init` creates the
 * single manager, which resyncs on every `TIME_SET` broadcast and on creation when no offset under
 * a day old is stored. `startSync` keeps at most one `NtpSyncThread` alive at a time.
 */
package cn.briletia.common.util;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.briletia.drivers.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class NtpTimeManager {
	private static NtpTimeManager instance;

	private Context context;

	private long timeOffset = 0;
	private NtpSyncThread syncThread;

	private NtpTimeManager(Context context) {
		this.context = context.getApplicationContext();
		// Registered on the application context, so resyncs follow the app rather than any single
		// screen.
		this.context.registerReceiver(new TimeSetReceiver(this), new IntentFilter(
				"android.intent.action.TIME_SET"));
		timeOffset = getSavedOffset();
		if (timeOffset == 0) {
			startSync();
		}
	}

	public static long currentTimeMillis() {
		long now = System.currentTimeMillis();
		// Before init(), plain system time is returned. Otherwise the offset is read from
		// preferences on every call.
		return instance != null ? now + instance.getSavedOffset() : now;
	}

	/**
	 * Called from the sync thread. `commit` writes synchronously, and the save time lets
	 * `getSavedOffset` expire the offset.
	 */
	void saveOffset(long offset) {
		Log.i("NTPTime", "ntp time offset: " + offset + " ms");
		this.timeOffset = offset;
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		pref.edit().putLong("pre_key_ntp_time_offset", offset)
				.putLong("pre_key_save_system_time", System.currentTimeMillis())
				.commit();
	}

	public long getSavedOffset() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		long offset = pref.getLong("pre_key_ntp_time_offset", 0);
		long saveTime = pref.getLong("pre_key_save_system_time", 0);
		// An offset saved more than 24 hours before or after now counts as 0. For example, one
		// saved 25 hours ago is ignored until the next sync.
		if (Math.abs(System.currentTimeMillis() - saveTime) > 24 * 60 * 60
				* 1000) {
			offset = 0;
		}
		return offset;
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new NtpTimeManager(context);
		}
	}

	/**
	 * Does nothing while a sync thread is still running.
	 */
	final void startSync() {
		if (syncThread == null || !syncThread.isAlive()) {
			syncThread = new NtpSyncThread(this);
			syncThread.start();
		}
	}

	final long queryNtpOffset() {
		long offset = 0;
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			// a lost answer ends the query instead of blocking this sync, and every later one
			socket.setSoTimeout(5000);
			// host or host:port; the system property ntp.server overrides the ntp_server setting
			String server = System.getProperty("ntp.server", context.getString(R.string.ntp_server));
			int colon = server.indexOf(':');
			InetAddress address = InetAddress.getByName(colon < 0 ? server : server.substring(0, colon));
			byte[] buf = new NtpPacket().toByteArray();
			DatagramPacket packet = new DatagramPacket(buf, buf.length, address,
					colon < 0 ? 123 : Integer.parseInt(server.substring(colon + 1)));
			// seconds between the NTP epoch (1900) and the Unix epoch (1970)
			double currentTime = System.currentTimeMillis() / 1000.0
					+ 2208988800.0;
			// Byte 40 is the transmit timestamp field of an NTP packet. The server echoes it back
			// as the originate time.
			NtpPacket.writeTimestamp(packet.getData(), 40, currentTime);

			socket.send(packet);
			// The reply is read into the same buffer.
			packet = new DatagramPacket(buf, buf.length);
			socket.receive(packet);

			currentTime = System.currentTimeMillis() / 1000.0
					+ 2208988800.0;

			NtpPacket time = new NtpPacket(packet.getData());
			// Example: originate 100.000, server receive 100.600, server transmit 100.601, local
			// receipt 100.201. That gives (100.601 - 100.201) + (100.600 - 100.000) = 1.0, halved
			// to 0.5 s, so the offset is 500 ms.
			double offsetSeconds = (time.transmitTimestamp - currentTime)
					+ (time.receiveTimestamp - time.originateTimestamp);
			offsetSeconds /= 2;
			offset = (long) (offsetSeconds * 1000);
		} catch (IOException ioe) {
			Log.w("NTPTime", "Error in getting ntp time", ioe);
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		return offset;
	}

}
