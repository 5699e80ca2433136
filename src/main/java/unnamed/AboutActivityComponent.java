package unnamed;

import com.solnodex.symphony.mine.about.AboutActivity;

/**
 * Injects AboutActivity's members; the activity component implements it.
 */
public interface AboutActivityComponent {
    void inject(AboutActivity activity);
}
