/*
 * Installs itself once as the process default uncaught-exception handler, logs each crash with its
 * stack trace, then passes the crash on. The next handler is looked up at crash time. A
 * SDKContext.mCashHandler set after init therefore still takes over from the handler that was
 * installed before.
 */
package szxx.sdk.log;

import android.content.Context;
import android.util.Log;

import szxx.sdk.base.SDKContext;

/**
 * 作用:
 * 崩溃日志: 记录未捕获的异常, 再交给调用方设置的 handler (SDKContext.setCashHandler), 没有时交给原来的 handler
 */
public class CashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CashHandler";

    private static CashHandler mInstance;

    private Context mContext;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CashHandler() {
    }

    public static synchronized CashHandler instance() {
        if (mInstance == null) {
            mInstance = new CashHandler();
        }
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when already installed keeps mDefaultHandler from pointing at this handler
        // after a second init.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogFactory.e(TAG, "crash in " + thread.getName() + " (" + (mContext == null ? "" : mContext.getPackageName())
                + "):\n" + Log.getStackTraceString(ex));
        Thread.UncaughtExceptionHandler next = SDKContext.mCashHandler != null ? SDKContext.mCashHandler : mDefaultHandler;
        // The identity check stops the handler from calling itself in a loop.
        if (next != null && next != this) {
            next.uncaughtException(thread, ex);
        }
    }
}
