package unnamed;

/**
 * Fully qualified name of SpeakerFindingViewModel, the key of its entry in the view model key set.
 */
public final class SpeakerFindingViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.speaker.setup.finding.SpeakerFindingViewModel";
}
