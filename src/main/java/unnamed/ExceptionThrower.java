/*
 * Always throws a RuntimeException that carries the given message and cause.
 */
package unnamed;

public final class ExceptionThrower {

    public static void throwRuntimeException(String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }
}
