/*
 * Exposes a single getter for an object's name.
 */
package unnamed;

public interface HasName {
    String getName();
}
