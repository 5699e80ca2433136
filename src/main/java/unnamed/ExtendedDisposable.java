/*
 * Marker interface that adds no members to ExtendedRx, which it extends.
 */
package unnamed;

public interface ExtendedDisposable extends ExtendedRx {
}
