/*
 * Builds a message by appending prefix, first, second and number with no separators, then always
 * throws it as an IllegalArgumentException.
 */
package unnamed;

public final class ArgumentErrors {

    public static void throwIllegalArgument(String prefix, Object first,
                                             Object second, int number) {
        String message = new StringBuilder(prefix)
                .append(first)
                .append(second)
                .append(number)
                .toString();
        throw new IllegalArgumentException(message);
    }
}
