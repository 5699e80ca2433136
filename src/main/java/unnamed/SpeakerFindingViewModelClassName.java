package unnamed;

/**
 * Fully qualified name of SpeakerFindingViewModel, the key of its view model provider.
 */
public final class SpeakerFindingViewModelClassName {
    public static String className = "com.solnodex.symphony.speaker.setup.finding.SpeakerFindingViewModel";
}
