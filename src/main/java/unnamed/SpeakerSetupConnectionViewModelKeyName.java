package unnamed;

/**
 * Fully qualified name of SpeakerSetupConnectionViewModel, the key of its entry in the view model key set.
 */
public final class SpeakerSetupConnectionViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.speaker.setup.connection.SpeakerSetupConnectionViewModel";
}
