/*
 * Throws IllegalArgumentException whose message is msg followed by the decimal value.
 */
package unnamed;

public final class IntArgumentThrower {

    public static void throwWithInt(String msg, int value) {
        msg += value;
        throw new IllegalArgumentException(msg);
    }
}
