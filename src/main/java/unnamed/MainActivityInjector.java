package unnamed;

import com.solnodex.symphony.MainActivity;

/**
 * Injects MainActivity's members; the activity component implements it.
 */
public interface MainActivityInjector {
    void inject(MainActivity activity);
}
