package unnamed;

import com.solnodex.symphony.MainFragment;

/**
 * Injects MainFragment's members; the fragment component implements it.
 */
public interface MainFragmentInjector {
    void inject(MainFragment fragment);
}
