/*
 * Reads text files whole into memory.
 */
package cn.briletia.common.io;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileUtils {
	/**
	 * The whole file as UTF-8 text, or null when it cannot be read.
	 */
	public static String readText(File file) {
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int read;
				// Any failure, such as a missing file, is logged and gives null. An empty file
				// gives an empty string.
				while ((read = in.read(buf)) > 0)
					out.write(buf, 0, read);
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("FileUtils", "", e);
			return null;
		}
	}
}
