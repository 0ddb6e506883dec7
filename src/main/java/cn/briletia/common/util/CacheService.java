/*
 * Stores each key in its own file under cache_service, named by the MD5 hex of the key so that any
 * key makes a valid file name. A file holds the write time in milliseconds, a newline, then the
 * text in UTF-8, and read splits the file on the first newline. All methods share the singleton's
 * lock; update(key) can call read while holding it because Java monitors are reentrant.
 */
package cn.briletia.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Keeps text under a key, with the time it was written, in files under the app's cache folder.
 */
public class CacheService {
	private static CacheService instance;
	private File dir;

	private CacheService(Context context) {
		dir = new File(context.getApplicationContext().getCacheDir(), "cache_service");
		// mkdirs returns false when the folder already exists; its result is not needed.
		dir.mkdirs();
	}

	public static synchronized CacheService getInstance(Context context) {
		if (instance == null) {
			instance = new CacheService(context);
		}
		return instance;
	}

	/**
	 * Returns the text kept under key, and sets date to the time it was written; null when
	 * nothing is kept.
	 */
	public synchronized String read(String key, Date date) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			// The whole file is read at once. The loop repeats because read may return fewer bytes
			// than asked for, and it stops early at end of file.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int count = in.read(data, read, data.length - read);
				if (count < 0) {
					break;
				}
				read += count;
			}
			in.close();
			String text = new String(data, 0, read, "UTF-8");
			// Trace: the file text "123\nabc" sets date to 123 ms and returns "abc". With no
			// newline, indexOf gives -1, substring throws and the catch returns null. date is an
			// output argument and changes only when parsing succeeds.
			int newline = text.indexOf('\n');
			if (date != null) {
				date.setTime(Long.parseLong(text.substring(0, newline)));
			}
			return text.substring(newline + 1);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Keeps content under key, written now.
	 */
	public synchronized void update(String key, String content) {
		try {
			OutputStream out = new FileOutputStream(getFile(key));
			// A null content is stored as empty text, so a later read returns "" for it.
			out.write((NtpTimeManager.currentTimeMillis() + "\n" + (content == null ? "" : content)).getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			LogUtil.warn("cache update failed: " + e);
		}
	}

	/**
	 * Marks the entry under key as written now, keeping its text (the time, when there is none).
	 */
	public synchronized void update(String key) {
		String content = read(key, null);
		// An empty or missing entry is filled with the current time as its text, so the entry
		// always exists afterwards.
		update(key, StringUtils.isNotEmpty(content) ? content : String.valueOf(NtpTimeManager.currentTimeMillis()));
	}

	private File getFile(String key) {
		return new File(dir, MD5Utils.md5(key));
	}
}
