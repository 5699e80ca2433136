package unnamed;

import com.solnodex.symphony.mine.help.indicate.IndicateLightActivity;

/**
 * Injects IndicateLightActivity's members; the activity component implements it.
 */
public interface IndicateLightActivityComponent {
    void inject(IndicateLightActivity activity);
}
