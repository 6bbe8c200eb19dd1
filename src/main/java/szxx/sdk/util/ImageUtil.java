/*
 * Converts between a Bitmap and Base64 text.
 */
package szxx.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片转码为base64
 * 
 *
 */
public class ImageUtil {
	
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// Quality 100 keeps JPEG loss lowest, and JPEG discards any alpha channel.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();

				// ByteArrayOutputStream keeps its bytes after close, so reading them here works.
				byte[] bitmapBytes = baos.toByteArray();
				// Base64.DEFAULT wraps the output with line breaks. A null bitmap returns null.
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static Bitmap base64ToBitmap(String base64Str) {
		
		byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
		// Returns null when the decoded bytes are not a recognised image; Base64.decode throws
		// IllegalArgumentException on malformed input.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
