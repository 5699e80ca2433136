package unnamed;

/**
 * Fully qualified name of SpeakerSetupConnectionViewModel, the key of its view model provider.
 */
public final class SpeakerSetupConnectionViewModelClassName {
    public static String className = "com.solnodex.symphony.speaker.setup.connection.SpeakerSetupConnectionViewModel";
}
