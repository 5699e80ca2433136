package unnamed;

import dagger.Provides;

/**
 * Marks NotePublishViewModel as a Hilt view model in the key set.
 */
public final class NotePublishViewModelKeyModule {
    @Provides
    public static boolean provide() {
        return true;
    }

    private NotePublishViewModelKeyModule() {}
}
