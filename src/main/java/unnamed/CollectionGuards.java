package unnamed;

import java.util.ConcurrentModificationException;

/**
 * Outlined throw for a collection that changed size while it was being walked.
 */
public final class CollectionGuards {
    public static void throwConcurrentModification() {
        throw new ConcurrentModificationException();
    }

    private CollectionGuards() {}
}
