/*
 * Static hook holder; preNoOp has an empty body and does nothing.
 */
package unnamed;

public abstract class EmptyHooks {
    public static void preNoOp() {
    }
}
