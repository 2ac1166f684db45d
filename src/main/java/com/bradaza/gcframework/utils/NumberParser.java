/*
 * Delegates to BigInteger's radix constructor, e.g. parse("ff", 16) gives 255.
 */
package com.bradaza.gcframework.utils;

import java.math.BigInteger;

/**
 * Parses a whole number of any length in the given radix; throws NumberFormatException on other
 * text.
 */
public class NumberParser {

    public static BigInteger parse(String text, int radix) {
        return new BigInteger(text, radix);
    }
}
