/* Stand-in for the NTP server the app asks for the time (its ntp_server setting), which can't be reached here. */
package cn.briletia.stubs.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * An SNTP server on 127.0.0.1: answers each 48-byte request with its own clock, shifted by {@link #shiftMillis},
 * as a version 3 server, echoing the client's transmit time as the originate time.
 */
public class TimeServer {
	/** How far this server's clock is ahead of the machine's. */
	public volatile long shiftMillis;
	/** The last request it got, as sent. */
	public volatile byte[] lastRequest;

	private final DatagramSocket socket;

	public TimeServer() throws IOException {
		socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		Thread responder = new Thread(this::serve, "sntp-stand-in");
		responder.setDaemon(true);
		responder.start();
	}

	/** host:port, the form the app's ntp_server setting takes. */
	public String getAddress() {
		return "127.0.0.1:" + socket.getLocalPort();
	}

	public void stop() {
		socket.close();
	}

	private void serve() {
		byte[] buf = new byte[512];
		while (!socket.isClosed()) {
			try {
				DatagramPacket request = new DatagramPacket(buf, buf.length);
				socket.receive(request);
				lastRequest = Arrays.copyOf(buf, request.getLength());
				byte[] answer = new byte[48];
				// SNTP servers copy the request's version; this stub always answers version 3.
				answer[0] = (3 << 3) | 4; // version 3, server
				answer[1] = 1; // stratum
				System.arraycopy(buf, 40, answer, 24, 8);
				long now = System.currentTimeMillis() + shiftMillis;
				// Receive and transmit times share one reading; reference time and root fields
				// stay zero, unlike a real server.
				writeTime(answer, 32, now);
				writeTime(answer, 40, now);
				socket.send(new DatagramPacket(answer, 48, request.getSocketAddress()));
			} catch (IOException e) {
				// closed
			}
		}
	}

	private static void writeTime(byte[] data, int offset, long millis) {
		long seconds = millis / 1000 + 2208988800L;
		long fraction = (millis % 1000) * 0x100000000L / 1000;
		for (int i = 0; i < 4; i++) {
			data[offset + i] = (byte) (seconds >>> (24 - 8 * i));
			data[offset + 4 + i] = (byte) (fraction >>> (24 - 8 * i));
		}
	}
}
