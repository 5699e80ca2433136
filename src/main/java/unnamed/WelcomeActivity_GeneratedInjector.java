package unnamed;

import com.solnodex.symphony.welcome.WelcomeActivity;

/**
 * Injects WelcomeActivity's members; the activity component implements it.
 */
public interface WelcomeActivity_GeneratedInjector {
    void inject(WelcomeActivity activity);
}
