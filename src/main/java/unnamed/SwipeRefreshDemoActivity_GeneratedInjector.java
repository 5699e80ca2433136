package unnamed;

import com.solnodex.symphony.compose.refresh.demo.SwipeRefreshDemoActivity;

/**
 * Injects SwipeRefreshDemoActivity's members; the activity component implements it.
 */
public interface SwipeRefreshDemoActivity_GeneratedInjector {
    void inject(SwipeRefreshDemoActivity activity);
}
