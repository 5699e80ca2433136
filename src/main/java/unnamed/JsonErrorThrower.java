/*
 * Always throws a fastjson JSONException whose message is message concatenated with thrownObject,
 * keeping the cause.
 */
package unnamed;

import com.alibaba.fastjson.JSONException;

public final class JsonErrorThrower {

    public static void fail(String message, Object thrownObject, Throwable cause) {
        throw new JSONException(message + thrownObject, cause);
    }
}
