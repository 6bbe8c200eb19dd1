/*
 * Debounces repeated clicks using one static lastClickTime shared by both overloads. A call
 * returns true inside the window after the last accepted call. Only accepted calls (false) move
 * the timestamp.
 */
package szxx.sdk.util;

/**
 * 通用工具
 * 
 */
public class CommonUtils {

	private static long lastClickTime;

	/**
	 * 防止连续点击标识
	 * 
	 * @return
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// The window is 2000 ms. Calls at 0, 1500 and 2100 ms return false, true and false,
		// because 1500 never moved the timestamp.
		if (0 < timeD && timeD < 2000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * @param time 间隔时间 入参秒
	 * @return
	 */
	public static boolean isFastDoubleClick(int time) {
		long currentTime = System.currentTimeMillis();
		long timeD = currentTime - lastClickTime;
		// time is in seconds; 3 gives a 3000 ms window.
		if (0 < timeD && timeD < (time*1000)) {
			return true;
		}
		lastClickTime = currentTime;
		return false;
	}
}
