/*
 * Holds a fully qualified view model class name in a public, non-final static field.
 */
package unnamed;

public final class PlayHistoryViewModelClassName {
    public static String className = "com.solnodex.symphony.mine.records.PlayHistoryViewModel";
}
