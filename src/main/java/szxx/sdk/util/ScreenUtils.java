/*
 * Screen measurements, aspect-ratio arithmetic and simple string checks.
 */
package szxx.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		// Metrics come from the default display, so width and height follow the current
		// orientation.
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		// Reads the platform's status_bar_height dimension; 0 means the resource was not found.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return context.getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	public static int getHeighByScale(float widthScale ,float heighScale,int taget){
		// Result is truncated. getHeighByScale(16, 9, 1080) = (int)(1080 * 0.5625) = 607.
		return (int) (taget*(heighScale/widthScale));
	}
	public static int getWidthByScale(float heighScale ,float widthScale,int taget){
		// Arguments come height first; getWidthByScale(9, 16, 607) = (int)(607 * 16 / 9) = 1079.
		return (int) (taget*(widthScale/heighScale));
	}

	public static boolean isMobileNO(String mobiles) {
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches("[1][3578]\\d{9}");
	}

	public static boolean isMatchLength(String str, int length) {
		// A null str throws a NullPointerException here; an empty one returns false even when
		// length is 0.
		if (str.isEmpty())
			return false;
		else {
			if (str.length() == length)
				return true;
			else
				return false;

		}

	}

}
