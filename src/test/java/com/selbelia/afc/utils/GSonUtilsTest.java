/*
 * Checks that GSonUtils.fromJson returns null instead of throwing for null, blank text, a literal
 * null, truncated JSON, and an array where an object is expected, and that the Type-based overload
 * still parses a list.
 */
package com.selbelia.afc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;
import com.selbelia.afc.domain.Dicts;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GSonUtilsTest {

    @Test
    public void givesNullForBlankNullOrBadText() {
        assertNull(GSonUtils.fromJson(null, Dicts.class));
        assertNull(GSonUtils.fromJson(" ", Dicts.class));
        assertNull(GSonUtils.fromJson("null", Dicts.class));
        assertNull(GSonUtils.fromJson("{\"key\":", Dicts.class));
        assertNull(GSonUtils.fromJson("[1]", Dicts.class));
        // The anonymous TypeToken subclass keeps List<Dicts> past erasure, so the elements come
        // back as Dicts and not as maps.
        List<Dicts> list = GSonUtils.fromJson("[{\"key\":\"已婚\",\"value\":\"20\"}]", new TypeToken<List<Dicts>>() { }.getType());
        assertEquals("20", list.get(0).getValue());
    }
}
