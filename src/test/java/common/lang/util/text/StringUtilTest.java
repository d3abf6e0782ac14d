package common.lang.util.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {
    @Test
    public void jsonIsAnObjectOrArrayThatParses() {
        assertTrue(StringUtil.isJson(" {\"a\":1}"));
        assertTrue(StringUtil.isJson("[1,2]"));
        assertFalse(StringUtil.isJson("{\"a\":"));
        assertFalse(StringUtil.isJson("ok"));
        assertFalse(StringUtil.isJson(null));
    }

    @Test
    public void emptyBlankAndNumeric() {
        assertTrue(StringUtil.isEmpty(null) && StringUtil.isEmpty(""));
        assertTrue(StringUtil.isNotEmpty(" "));
        assertTrue(StringUtil.isBlank(" \t"));
        assertTrue(StringUtil.isNumeric("0123"));
        assertFalse(StringUtil.isNumeric("12a") || StringUtil.isNumeric(""));
    }

    @Test
    public void partAfterTheLastSeparator() {
        assertEquals("b.txt", StringUtil.substringAfterLast("/sd/a/b.txt", '/'));
        assertEquals("txt", StringUtil.substringAfterLast("b.tar.txt", '.'));
        assertEquals("plain", StringUtil.substringAfterLast("plain", '/'));
    }
}
