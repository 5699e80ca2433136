package unnamed;

/**
 * Fully qualified name of SpeakerSetupSelectPrimaryViewModel, the key of its view model provider.
 */
public final class SpeakerSetupSelectPrimaryViewModelClassName {
    public static String className = "com.solnodex.symphony.speaker.setup.primary.SpeakerSetupSelectPrimaryViewModel";
}
