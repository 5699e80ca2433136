package unnamed;

/**
 * Fully qualified name of PreviewAudioDetailsViewModel, the key of its view model provider.
 */
public final class PreviewAudioDetailsViewModelClassName {
    public static String className = "com.solnodex.symphony.knowledge.records.previewaudio.PreviewAudioDetailsViewModel";
}
