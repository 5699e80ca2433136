package unnamed;

import com.solnodex.symphony.mine.account.IntroEditActivity;

/**
 * Injects IntroEditActivity's members; the activity component implements it.
 */
public interface IntroEditActivityComponent {
    void inject(IntroEditActivity activity);
}
