package unnamed;

/**
 * Outlined throw of a failed response, with the response message.
 */
public final class ResponseErrors {
    public static void fail(String msg) throws Exception {
        throw new Exception(msg);
    }

    private ResponseErrors() {}
}
