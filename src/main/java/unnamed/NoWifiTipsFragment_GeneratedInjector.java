package unnamed;

import com.solnodex.symphony.speaker.setup.nowifi.NoWifiTipsFragment;

/**
 * Injects NoWifiTipsFragment's members; the fragment component implements it.
 */
public interface NoWifiTipsFragment_GeneratedInjector {
    void inject(NoWifiTipsFragment fragment);
}
