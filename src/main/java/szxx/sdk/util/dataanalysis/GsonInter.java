/*
 * Declares JSON conversions between strings, maps, fastjson JSONObject and JSONArray values, and
 * typed Java objects; GsonUtil implements it and hands out its instance through instance().
 */
package szxx.sdk.util.dataanalysis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface GsonInter {
    Map<String, Object> json2Map(String content);

    String object2Json(Object object);

    JSONObject object2JSONObject(Object object);

    JSONArray object2JSONArray(Object object);

    String map2Json(Map map);

    JSONObject map2JSONObject(Map map);

    Map object2Map(Object obj);

    String jsonobject2Json(JSONObject jsonObject);

    <T> T map2Object(Map map, Class<T> tClass);

    <T> T string2Object(String string, Class<T> tClass);

    String jsonObject2String(JSONObject jsonObject);
}
