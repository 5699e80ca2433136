package unnamed;

import com.solnodex.symphony.mine.about.TestToolsActivity;

/**
 * Injects TestToolsActivity's members; the activity component implements it.
 */
public interface TestToolsActivityComponent {
    void inject(TestToolsActivity activity);
}
