/*
 * Converts strings to uppercase hexadecimal text, two hex digits per ISO-8859-1 byte, and back,
 * and reads hex-encoded booleans. Encoding goes through hexadecimal and asHex; decoding goes
 * through asString, which asBoolean builds on.
 */
package com.zalterel.rollingdinner;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class Converter {

    private static final Charset SP_CHARSET = Charset.forName("ISO-8859-1");
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
    private static final byte[] HEX_BITS = {0x0,0x1,0x2,0x3,0x4,0x5,0x6,0x7,0x8,0x9,0xA,0xB,0xC,0xD,0xE,0xF};


    public static String hexadecimal(String str) throws UnsupportedEncodingException {
        if (str == null) {
            throw new NullPointerException();
        }
        return asHex(str.getBytes(SP_CHARSET.name()));
    }

    /**
     * Maps one uppercase hex digit to its value; any other character, lowercase digits included,
     * yields 0.
     */
    private static byte getBits(char c) {
        for (int i = 0; i < HEX_CHARS.length; i++) {
            if (HEX_CHARS[i] == c)
                return HEX_BITS[i];
        }
        return 0;
    }

    public static String asHex(byte[] buf)
    {
        char[] chars = new char[2 * buf.length];
        for (int i = 0; i < buf.length; ++i)
        {
            // High nibble first; masking with 0xF0 before the unsigned shift keeps negative bytes
            // in range, so byte 0xC8 gives C and then 8.
            chars[2 * i] = HEX_CHARS[(buf[i] & 0xF0) >>> 4];
            chars[2 * i + 1] = HEX_CHARS[buf[i] & 0x0F];
        }
        return  new String(chars);
    }

    public static String asString(String code) {
        try {
            // Expects an even length: an odd length makes charAt(i + 1) throw on the last pair,
            // and null throws on code.length().
            byte[] bytes = new byte[code.length() / 2];
            for (int i = 0, j = 0; i < code.length(); i += 2, j++) {
                // Example: "4A" gives (0x4 << 4) | 0xA = 0x4A.
                bytes[j] = (byte) (getBits(code.charAt(i + 1)) | (getBits(code.charAt(i)) << 4));
            }
            return new String(bytes, SP_CHARSET.name());
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static boolean asBoolean(String code) {
        // True only when the decoded text equals true ignoring case; anything else, including an
        // empty decode, gives false.
        return Boolean.parseBoolean(asString(code));
    }

}
