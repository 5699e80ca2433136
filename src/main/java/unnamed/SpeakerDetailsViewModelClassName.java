package unnamed;

/**
 * Fully qualified name of SpeakerDetailsViewModel, the key of its view model provider.
 */
public final class SpeakerDetailsViewModelClassName {
    public static String className = "com.solnodex.symphony.device.setting.speakerdetails.SpeakerDetailsViewModel";
}
