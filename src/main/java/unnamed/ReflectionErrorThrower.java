/*
 * Always throws a Kotlin reflection internal error whose message is message concatenated with
 * thrownObject.
 */
package unnamed;

import kotlin.reflect.jvm.internal.KotlinReflectionInternalError;

public final class ReflectionErrorThrower {

    public static void fail(String message, Object thrownObject) {
        throw new KotlinReflectionInternalError(message + thrownObject);
    }

}
