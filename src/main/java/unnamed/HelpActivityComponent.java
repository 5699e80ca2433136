package unnamed;

import com.solnodex.symphony.mine.help.HelpActivity;

/**
 * Injects HelpActivity's members; the activity component implements it.
 */
public interface HelpActivityComponent {
    void inject(HelpActivity activity);
}
