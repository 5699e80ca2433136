package unnamed;

import com.solnodex.symphony.note.feed.CommunityFeedFragment;

/**
 * Injects CommunityFeedFragment's members; the fragment component implements it.
 */
public interface CommunityFeedComponent {
    void inject(CommunityFeedFragment fragment);
}
