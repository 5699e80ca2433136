/*
 * Returns true unconditionally and reads no state.
 */
package unnamed;

public class TrueProvider {
    public static boolean alwaysTrue() {
        return true;
    }
}
