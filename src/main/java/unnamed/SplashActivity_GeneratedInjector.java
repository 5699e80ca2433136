package unnamed;

import com.solnodex.symphony.welcome.SplashActivity;

/**
 * Injects SplashActivity's members; the activity component implements it.
 */
public interface SplashActivity_GeneratedInjector {
    void inject(SplashActivity activity);
}
