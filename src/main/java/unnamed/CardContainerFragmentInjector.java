package unnamed;

import com.solnodex.symphony.pagecontainer.cardcontainer.CardContainerFragment;

/**
 * Injects CardContainerFragment's members; the fragment component implements it.
 */
public interface CardContainerFragmentInjector {
    void inject(CardContainerFragment fragment);
}
