package unnamed;

import com.solnodex.symphony.pagecontainer.MainPageContainerFragment;

/**
 * Injects MainPageContainerFragment's members; the fragment component implements it.
 */
public interface MainPageContainerFragment_GeneratedInjector {
    void inject(MainPageContainerFragment fragment);
}
