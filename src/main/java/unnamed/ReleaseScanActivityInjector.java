package unnamed;

import com.solnodex.symphony.knowledge.scan.ReleaseScanActivity;

/**
 * Injects ReleaseScanActivity's members; the activity component implements it.
 */
public interface ReleaseScanActivityInjector {
    void inject(ReleaseScanActivity activity);
}
