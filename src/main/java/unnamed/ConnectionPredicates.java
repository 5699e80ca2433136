/*
 * Three yes-or-no checks that classify a connection's state.
 */
package unnamed;

public interface ConnectionPredicates {

    boolean isAllowed(Connection connection);

    boolean isBlocked(Connection connection);

    boolean isPending(Connection connection);
}
