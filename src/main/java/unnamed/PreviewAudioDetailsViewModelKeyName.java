package unnamed;

/**
 * Fully qualified name of PreviewAudioDetailsViewModel, the key of its entry in the view model key set.
 */
public final class PreviewAudioDetailsViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.knowledge.records.previewaudio.PreviewAudioDetailsViewModel";
}
