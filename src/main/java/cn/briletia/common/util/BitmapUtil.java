/*
 * Image helpers: rounding a bitmap's corners by masking it, decoding a file or stream down-sampled
 * to a pixel budget, and saving a bitmap as JPEG. Decoding reads the whole stream into memory so
 * it can be decoded twice, once for bounds only and once for pixels.
 */
package cn.briletia.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	/**
	 * 将图片变成圆角
	 */
	public static Bitmap roundBitmap(Bitmap bitmap, int pixels) {
		// The result has the source's size, with a transparent background outside the rounded
		// shape.
		Bitmap dst = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dst);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rect = new RectF(src);
		final float radius = pixels;

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// Only the alpha of this gray fill matters. With `SRC_IN`, the next draw keeps source
		// pixels only where the rounded rectangle was painted.
		canvas.drawRoundRect(rect, radius, radius, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, src, paint);
		return dst;
	}

	/**
	 * Returns null when the file is missing. The stream is closed in every case.
	 */
	public static SampledBitmap decodeFile(Context context, File file, int maxPixels, BitmapFactory.Options opts) {
		FileInputStream input = null;
		try {
			input = new FileInputStream(file);
			return decodeStream(context, input, maxPixels, opts);
		} catch (FileNotFoundException e) {
			Log.e("BitmapUtil", "", e);
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					//ignore exception
				}
			}
		}
	}

	public static SampledBitmap decodeStream(Context context, InputStream input, int maxPixels, BitmapFactory.Options opts) {
        
		// The caller's `Options` object is modified and used for both passes.
		if(opts == null){
			opts = new BitmapFactory.Options();
		}
		opts.inJustDecodeBounds = true;
		// Reset to 1 so the bounds pass reports the full image size.
		opts.inSampleSize = 1;
		
		byte[] bytes;
		try {
			bytes = readStream(input);
			BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, opts);
		} catch (Exception e) {
			Log.e("BitmapUtil", "", e);
			return null;
		}
		
		int size = 1;
		int n = opts.outWidth * opts.outHeight;

		// each doubling of the sample size allows four times as many source pixels
		while (n > maxPixels) {
			size <<= 1;
			maxPixels <<= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = size;
		// The bitmap inside may be null if `BitmapFactory` cannot decode the data. The sample size
		// is returned with it.
		return new SampledBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, opts), size);
	}

	public static String saveBitmap(String dstPath, Bitmap bitmapImg) {
		// Saves at quality 100.
		return saveBitmap(dstPath, bitmapImg, 100);
	}

	/**
	 * Always writes JPEG, whatever the file's extension, and overwrites any existing file. Returns
	 * the absolute path, or null when an argument is null or writing fails.
	 */
	public static String saveBitmap(String dstPath, Bitmap bitmapImg, int quality) {
		String filePath = null;
		if (dstPath != null && bitmapImg != null) {
			File imgFile = new File(dstPath);

			// 创建上级目录
			File parentDir = imgFile.getParentFile();
			if (parentDir != null && !parentDir.exists()) {
				parentDir.mkdirs();
			}

			FileOutputStream fos = null;
			try {
				if (!imgFile.exists()) {
					imgFile.createNewFile();
				}
				fos = new FileOutputStream(imgFile);
				if (fos != null) {
					bitmapImg.compress(Bitmap.CompressFormat.JPEG, quality, fos);
					fos.flush();
				}

				filePath = imgFile.getAbsolutePath();
			} catch (IOException ioe) {
				Log.d("BitmapUtil", "save bitmap to file failed. IOE: ", ioe);
			} catch (Exception e) {
				Log.d("BitmapUtil", "save bitmap to file failed.", e);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						//ignore exception
					}
				}
			}
		}
        return filePath;
	}
	
	/**
	 * Reads in 512-byte chunks until `read` returns 0 or -1. The input stream is left open.
	 */
	private static byte[] readStream(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        while(true){
        	int read = input.read(buf);
        	if(read > 0){
        		output.write(buf, 0, read);
        	}else{
        		break;
        	}
        }
        return output.toByteArray();
    } 
}
