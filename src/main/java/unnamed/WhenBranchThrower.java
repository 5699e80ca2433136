/*
 * Throws Kotlin's NoWhenBranchMatchedException on every call and never returns normally.
 */
package unnamed;

import kotlin.NoWhenBranchMatchedException;

public final class WhenBranchThrower {
    public static void throwNoWhenBranchMatched() {
        throw new NoWhenBranchMatchedException();
    }
}
