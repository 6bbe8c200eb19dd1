/*
 * Implements GsonInter with the fastjson library, turning JSON text, maps, JSONObject and
 * JSONArray values and plain Java objects into one another. Callers reach one shared instance
 * through instance(), and that instance keeps no state of its own. Some conversions chain:
 * object2JSONArray serializes with object2Json before reparsing, and map2Object goes through
 * map2Json. Each conversion method except jsonObject2String catches any exception and returns
 * null, so null means either bad input or a failed conversion.
 */
package szxx.sdk.util.dataanalysis;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class GsonUtil implements GsonInter {

    private static GsonInter mGsonInter;

    private GsonUtil() {
    }

    /**
     * Creates the instance lazily on first call, checking again inside the class lock so two
     * threads arriving together build only one.
     */
    public static GsonInter instance() {
        if (mGsonInter == null) {
            synchronized (GsonUtil.class) {
                if (mGsonInter == null) {
                    mGsonInter = new GsonUtil();
                }
            }
        }

        return mGsonInter;
    }

    public Map<String, Object> json2Map(String content) {
        try {
            // The result is a TreeMap, so keys come out sorted whatever order the text held;
            // malformed text gives null.
            return (TreeMap<String, Object>) JSON.parseObject(content, TreeMap.class, Feature.OrderedField);
        } catch (Exception e) {
            return null;
        }
    }

    public String object2Json(Object object) {
        try {
            // SortField writes object fields in sorted name order.
            return JSON.toJSONString(object, SerializerFeature.SortField);
        } catch (Exception e) {
            return null;
        }
    }

    public JSONObject object2JSONObject(Object object) {
        try {
            // Parses the object's toString() text, so it only works for values whose string form
            // is JSON, such as a JSON string or a JSONObject; a null object throws and yields
            // null.
            return JSONObject.parseObject(object.toString(), Feature.OrderedField);
        } catch (Exception e) {
            return null;
        }
    }

    public JSONArray object2JSONArray(Object object) {
        try {
            // Round-trips through JSON text; an object that does not serialize to an array fails
            // parseArray and yields null.
            return JSON.parseArray(this.object2Json(object));
        } catch (Exception e) {
            return null;
        }
    }

    public String map2Json(Map map) {
        if (map == null) {
            return null;
        }
        try {
            // An ordered JSONObject keeps the map's own iteration order, so a TreeMap input yields
            // keys in sorted order.
            JSONObject object = new JSONObject(true);
            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                // A key that is not a String throws ClassCastException, caught below, and the
                // whole result is null.
                String key = (String) iterator.next();
                object.put(key, map.get(key));
            }
            return object.toJSONString();
        } catch (Exception e) {
            return null;
        }
    }

    public JSONObject map2JSONObject(Map map) {
        try {
            return new JSONObject(map);
        } catch (Exception e) {
            return null;
        }
    }

    public Map object2Map(Object obj) {
        if (obj == null) {
            return null;
        }

        try {
            Map map = new TreeMap();
            // Only fields declared on the object's own class are read, static ones included;
            // inherited fields are left out, and the TreeMap sorts the keys.
            Field[] fields = obj.getClass().getDeclaredFields();
            for (int j = 0; j < fields.length; j++) {
                String name = fields[j].getName();
                try {
                    Field field = obj.getClass().getDeclaredField(name);
                    field.setAccessible(true);
                    Object value = field.get(obj);
                    map.put(fields[j].getName(), value);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                    // One unreadable field makes the whole result null rather than a partial map.
                    return null;
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                    return null;
                }
            }

            return map;
        } catch (Exception e) {
            return null;
        }
    }

    public String jsonobject2Json(JSONObject jsonObject) {
        try {
            // Copies the keys into an ordered object in the source's iteration order; a null
            // jsonObject throws and yields null.
            JSONObject object = new JSONObject(true);
            Iterator iterator = jsonObject.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                object.put(key, jsonObject.get(key));
            }
            return object.toJSONString();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public <T> T map2Object(Map map, Class<T> tClass) {
        try {
            // Goes through map2Json, so the same key rules apply, and the resulting text is then
            // bound to tClass.
            return JSON.parseObject(map2Json(map), tClass);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public <T> T string2Object(String string, Class<T> tClass) {
        try {
            return JSON.parseObject(string, tClass);
        } catch (Exception e) {
            return null;
        }
    }

    public String jsonObject2String(JSONObject jsonObject) {
        // Unlike the other methods there is no catch here, so a null argument throws
        // NullPointerException.
        return jsonObject.toString();
    }
}
