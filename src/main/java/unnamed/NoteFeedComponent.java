package unnamed;

import com.solnodex.symphony.note.feed.NoteFeedFragment;

/**
 * Injects NoteFeedFragment's members; the fragment component implements it.
 */
public interface NoteFeedComponent {
    void inject(NoteFeedFragment fragment);
}
