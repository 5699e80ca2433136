package unnamed;

import com.solnodex.symphony.note.feed.compose.CommunityFeedComposeFragment;

/**
 * Injects CommunityFeedComposeFragment's members; the fragment component implements it.
 */
public interface CommunityFeedComposeComponent {
    void inject(CommunityFeedComposeFragment fragment);
}
