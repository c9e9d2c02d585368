/*
 * Unit tests of Converter. They cover hex encoding in uppercase ISO-8859-1 in both directions, the
 * handling of lowercase digits and odd lengths, and which decoded texts asBoolean accepts as true.
 */
package com.zalterel.rollingdinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConverterTest {

    @Test
    public void hexIsUppercaseIsoLatin1BothWays() throws Exception {
        // Each character becomes one ISO-8859-1 byte in two uppercase digits, so ú becomes FA.
        assertEquals("4174FA6E", Converter.hexadecimal("Atún"));
        assertEquals("Atún", Converter.asString("4174FA6E"));
    }

    @Test
    public void onlyUppercaseHexDigitsCount() {
        // "4a" gives "@" (0x40), so a lowercase digit adds nothing; an odd length runs past the
        // end and throws.
        assertEquals("@", Converter.asString("4a"));
        assertThrows(StringIndexOutOfBoundsException.class, () -> Converter.asString("414"));
    }

    @Test
    public void flagsAreTrueIgnoringCaseAndFalseOtherwise() {
        assertTrue(Converter.asBoolean("54525545"));
        assertFalse(Converter.asBoolean("66616C7365"));
        assertFalse(Converter.asBoolean("7965"));
    }
}
