/*
 * Checks RegexUtil.regexMany on lists of RegexModel rules, each holding a rule type, a value and
 * the message to answer. The result is null when every rule passes; otherwise it is the message of
 * the first rule that fails.
 */
package szxx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import szxx.sdk.regex.RegexModel;
import szxx.sdk.regex.RegexUtil;

@RunWith(RobolectricTestRunner.class)
public class RegexUtilTest {

    /**
     * Wraps a single rule so each assertion tests one type and value: null means the value passed,
     * and "bad" means it failed.
     */
    private static String check(int type, String value) {
        return RegexUtil.regexMany(List.of(new RegexModel(type, value, "bad")));
    }

    @Test
    public void mobileRule() {
        assertNull(check(0, "13812345678"));
        assertEquals("bad", check(0, "12812345678"));
        assertEquals("bad", check(0, "1381234567"));
        assertEquals("bad", check(0, null));
    }

    @Test
    public void idNumberRule() {
        // Type 8 takes 18-digit numbers ending in X or x and 15-digit numbers. It refuses an
        // 18-digit number with a wrong check digit or an impossible date, as well as other
        // lengths.
        assertNull(check(8, "11010519491231002X"));
        assertNull(check(8, "11010519491231002x"));
        assertNull(check(8, "430102199003071234"));
        assertNull(check(8, "430102490307123"));
        assertEquals("bad", check(8, "430102199003071235"));   // wrong check digit
        assertEquals("bad", check(8, "430102199002301237"));   // 30 February
        assertEquals("bad", check(8, "4301021990030712"));
        assertEquals("bad", check(8, ""));
    }

    @Test
    public void firstFailingRuleAnswers() {
        assertNull(RegexUtil.regexMany(List.of(new RegexModel(-1000, "x", "a"), new RegexModel(0, "13812345678", "b"))));
        // The first rule passes "x" under type -1000 and the second fails " ", so "b" answers and
        // the ID rule "c" is never reached.
        assertEquals("b", RegexUtil.regexMany(List.of(new RegexModel(-1000, "x", "a"),
                new RegexModel(-1000, " ", "b"), new RegexModel(8, "1", "c"))));
    }
}
