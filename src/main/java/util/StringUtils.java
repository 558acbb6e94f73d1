/*
 * Two stateless concatenations: buildMessage puts the int between two texts, so (3, "a", "b")
 * gives "a3b", and concat joins three strings in order.
 */
package util;

/**
 * String joins that the code calls as helpers.
 */
public final class StringUtils {
    public static String buildMessage(int value, String before, String after) {
        return before + value + after;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
