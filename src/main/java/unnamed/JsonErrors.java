/*
 * Builds a message from the Failed parsing prefix and the three parts appended with no separators,
 * then always throws it as a JsonSyntaxException with the given cause.
 */
package unnamed;

import com.google.gson.JsonSyntaxException;

public final class JsonErrors {

    public static void throwJsonParseFailure(Object first, Object second,
                                              Object third, Throwable cause) {
        String message = new StringBuilder("Failed parsing '")
                .append(first)
                .append(second)
                .append(third)
                .toString();
        throw new JsonSyntaxException(message, cause);
    }
}
