/*
 * Maps each key to a fixed file name in one folder, so get needs no index: the file existing means
 * the key is cached. save streams into a temporary file and renames it into place.
 */
package cn.briletia.common.cache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * A folder of cached files, one per key, named by the key's MD5.
 */
public class CacheStorage {
	private final File dir;

	private CacheStorage(File dir) {
		this.dir = dir;
	}

	/**
	 * A relative dirPath lies in the app's cache folder: the external one when external is true
	 * and storage is mounted (so other apps, e.g. share targets, can read the files), else the
	 * internal one.
	 */
	public static CacheStorage create(Context context, String dirPath, boolean external) {
		File dir = new File(dirPath);
		if (!dir.isAbsolute()) {
			File base = external ? context.getExternalCacheDir() : null;
			dir = new File(base != null ? base : context.getCacheDir(), dirPath);
		}
		// save calls mkdirs again, so a folder removed later is recreated before writing.
		dir.mkdirs();
		return new CacheStorage(dir);
	}

	/**
	 * The file for key, or null when it is not stored.
	 */
	public File get(String key) {
		File file = fileFor(key);
		return file.exists() ? file : null;
	}

	/**
	 * Writes the stream to a temporary file first, so a partial download is never taken as cached.
	 */
	public File save(String key, InputStream input) throws IOException {
		File file = fileFor(key);
		File tmp = new File(dir, file.getName() + ".tmp");
		dir.mkdirs();
		OutputStream out = new FileOutputStream(tmp);
		try {
			byte[] buf = new byte[8192];
			int read;
			// Copies in 8 KB chunks until read reports the end of the stream.
			while ((read = input.read(buf)) > 0)
				out.write(buf, 0, read);
		} finally {
			out.close();
		}
		// The file takes its final name only after the whole stream is written, and only then does
		// get find it.
		if (!tmp.renameTo(file))
			throw new IOException("cannot rename " + tmp);
		return file;
	}

	private File fileFor(String key) {
		try {
			// The 16-byte digest becomes 32 lowercase hex characters; for example, byte 0x0a gives
			// "0a". A null key fails inside the try and comes out as an IllegalStateException.
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : digest)
				name.append(String.format("%02x", b));
			return new File(dir, name.toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
