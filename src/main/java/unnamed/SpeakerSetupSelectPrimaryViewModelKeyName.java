package unnamed;

/**
 * Fully qualified name of SpeakerSetupSelectPrimaryViewModel, the key of its entry in the view model key set.
 */
public final class SpeakerSetupSelectPrimaryViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.speaker.setup.primary.SpeakerSetupSelectPrimaryViewModel";
}
