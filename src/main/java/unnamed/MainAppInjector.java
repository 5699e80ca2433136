package unnamed;

import com.solnodex.symphony.MainApp;

/**
 * Injects MainApp's members; the application component implements it.
 */
public interface MainAppInjector {
    void inject(MainApp app);
}
