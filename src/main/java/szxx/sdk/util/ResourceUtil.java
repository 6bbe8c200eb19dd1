/*
 * Looks up a resource id in the host app's package by type and name through getIdentifier, giving
 * 0 when nothing matches; the constants are the type strings to pass in.
 */
package szxx.sdk.util;

import android.content.Context;

/**
 * 作用:
 * 按名称查找宿主应用的资源 id, 找不到时为 0
 */
public class ResourceUtil {

    public static final String layout = "layout";
    public static final String id = "id";
    public static final String style = "style";
    public static final String drawable = "drawable";
    public static final String color = "color";
    public static final String string = "string";

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
