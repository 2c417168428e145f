/*
 * Throws an IllegalArgumentException whose message is the format string filled with the arguments.
 */
package app.check;

public class Preconditions {
    public static void fail(String str, Object... args) {
        throw new IllegalArgumentException(String.format(str, args));
    }
}
