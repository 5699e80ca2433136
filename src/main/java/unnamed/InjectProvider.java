/*
 * Subtype of javax.inject.Provider that adds no methods of its own.
 */
package unnamed;

import javax.inject.Provider;

public interface InjectProvider<T> extends Provider<T> {
}
