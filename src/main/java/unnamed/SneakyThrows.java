/*
 * Throws a checked IOException without declaring it. rethrow casts it to an inferred unchecked
 * type parameter, so the compiler accepts the throw.
 */
package unnamed;

import java.io.IOException;

public final class SneakyThrows {
    public static void throwChecked(String message) {
        try {
            throw new IOException(message);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
