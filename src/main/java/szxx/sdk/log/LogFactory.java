/*
 * Thin wrappers over android.util.Log; String.valueOf prints a null msg as the text "null".
 */
package szxx.sdk.log;

import android.util.Log;

/**
 * 作用:
 * 日志输出, msg 可为 null
 */
public class LogFactory {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
