package com.zalterel.rollingdinner;

import java.text.Normalizer;

/**
 * Drops accents and other marks, so "español" becomes "espanol".
 */
public class AsciiUtils {

    public static String convertNonAscii(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

}
