/*
 * Always throws UnsupportedOperationException with message concatenated to thrownObject.
 */
package unnamed;

public final class UnsupportedThrower {

    public static void fail(String message, Object thrownObject) {
        throw new UnsupportedOperationException(message + thrownObject);
    }
}
