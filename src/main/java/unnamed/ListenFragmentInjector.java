package unnamed;

import com.solnodex.symphony.listen.ListenFragment;

/**
 * Injects ListenFragment's members; the fragment component implements it.
 */
public interface ListenFragmentInjector {
    void inject(ListenFragment fragment);
}
