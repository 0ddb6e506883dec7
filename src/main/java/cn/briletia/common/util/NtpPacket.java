/*
 * Builds and parses SNTP packets. toByteArray writes a 48-byte request holding the mode byte and
 * three timestamps, and the byte constructor reads the same three fields back from an answer as
 * doubles. writeTimestamp and readTimestamp convert between a double and the 64-bit fixed-point
 * field.
 */
package cn.briletia.common.util;

/**
 * The 48-byte SNTP packet (RFC 4330). Timestamps are seconds since 1900-01-01 as doubles; on the
 * wire each is 32 bits of whole seconds and 32 bits of fraction.
 */
public class NtpPacket {
	/** Byte 0 of a client request: leap indicator 0, version 3, mode 3 (client). */
	private static final byte CLIENT_REQUEST = (0 << 6) | (3 << 3) | 3;

	public double originateTimestamp;
	public double receiveTimestamp;
	public double transmitTimestamp;

	/**
	 * A client request with all timestamps zero.
	 */
	public NtpPacket() {
	}

	/**
	 * Reads the originate (byte 24), receive (32) and transmit (40) timestamps of an answer.
	 */
	public NtpPacket(byte[] data) {
		// data must hold at least 48 bytes, or reading throws ArrayIndexOutOfBoundsException.
		originateTimestamp = readTimestamp(data, 24);
		receiveTimestamp = readTimestamp(data, 32);
		transmitTimestamp = readTimestamp(data, 40);
	}

	public byte[] toByteArray() {
		byte[] data = new byte[48];
		data[0] = CLIENT_REQUEST;
		writeTimestamp(data, 24, originateTimestamp);
		writeTimestamp(data, 32, receiveTimestamp);
		writeTimestamp(data, 40, transmitTimestamp);
		return data;
	}

	/**
	 * Writes the timestamp as 8 bytes, big-endian, at the offset.
	 */
	public static void writeTimestamp(byte[] data, int offset, double timestamp) {
		long seconds = (long) timestamp;
		// The fraction is scaled by 2^32. Trace for 1.5: seconds is 1 and fraction is 2147483648,
		// written as bytes 00 00 00 01 and 80 00 00 00.
		long fraction = (long) ((timestamp - seconds) * 4294967296.0);
		// Filling from the last byte down while shifting right by 8 each step puts the most
		// significant byte first.
		for (int i = 3; i >= 0; i--) {
			data[offset + i] = (byte) seconds;
			data[offset + 4 + i] = (byte) fraction;
			seconds >>>= 8;
			fraction >>>= 8;
		}
	}

	private static double readTimestamp(byte[] data, int offset) {
		long seconds = 0;
		long fraction = 0;
		for (int i = 0; i < 4; i++) {
			// & 0xff keeps bytes of 0x80 and above from sign-extending into the accumulated value.
			seconds = (seconds << 8) | (data[offset + i] & 0xff);
			fraction = (fraction << 8) | (data[offset + 4 + i] & 0xff);
		}
		return seconds + fraction / 4294967296.0;
	}
}
