package org.jpedal.utils;

/**
 * number parsing straight from PDF bytes
 */
public class NumberUtils {

    /** the decimal int written in bytes from start (inclusive) to end (exclusive) */
    public static int parseInt(final int start, final int end, final byte[] bytes) {
        int i = start;
        // One leading sign is allowed. An empty range, or a sign alone, gives 0.
        final boolean negative = i < end && bytes[i] == '-';
        if (negative || (i < end && bytes[i] == '+')) {
            i++;
        }
        int value = 0;
        for (; i < end; i++) {
            final int digit = bytes[i] - '0';
            // Any other byte, such as a space or a decimal point, throws with the whole range as
            // the message.
            if (digit < 0 || digit > 9) {
                throw new NumberFormatException(new String(bytes, start, end - start));
            }
            value = value * 10 + digit;
        }
        return negative ? -value : value;
    }
}
