package unnamed;

import com.solnodex.symphony.speaker.setup.firsttime.FirstTimeSetupFragment;

/**
 * Injects FirstTimeSetupFragment's members; the fragment component implements it.
 */
public interface FirstTimeSetupFragment_GeneratedInjector {
    void inject(FirstTimeSetupFragment fragment);
}
