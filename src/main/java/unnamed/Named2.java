package unnamed;

/**
 * Anything that can report a name through getName.
 */
public interface Named2 {
    String getName();
}
