/*
 * Converts byte arrays and whole files to and from Base64 text, using Android's codec with the
 * NO_WRAP flag so the output has no line breaks.
 */
package szxx.sdk.encrypt.rsa;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 作用:
 * Base64 编解码 (标准字母表, 不换行)
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    /**
     * 文件转 Base64 文本
     */
    public static String encodeBase64File(String path) throws Exception {
        InputStream in = new FileInputStream(path);
        try {
            byte[] buffer = new byte[in.available()];
            int read = 0;
            // read may return fewer bytes than asked, so the loop keeps reading until the buffer
            // is full or the stream ends.
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) break;
                read += n;
            }
            return encode(buffer);
        } finally {
            // Closing in finally releases the file even when reading or encoding throws.
            in.close();
        }
    }

    /**
     * Base64 文本写成文件
     */
    public static void decoderBase64File(String base64Code, String targetPath) throws Exception {
        // FileOutputStream creates the file, or truncates an existing one, before writing.
        OutputStream out = new FileOutputStream(targetPath);
        try {
            out.write(decode(base64Code));
        } finally {
            out.close();
        }
    }
}
