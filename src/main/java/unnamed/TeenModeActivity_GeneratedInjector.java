package unnamed;

import com.solnodex.symphony.teen.TeenModeActivity;

/**
 * Injects TeenModeActivity's members; the activity component implements it.
 */
public interface TeenModeActivity_GeneratedInjector {
    void inject(TeenModeActivity activity);
}
