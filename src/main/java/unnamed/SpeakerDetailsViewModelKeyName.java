package unnamed;

/**
 * Fully qualified name of SpeakerDetailsViewModel, the key of its entry in the view model key set.
 */
public final class SpeakerDetailsViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.device.setting.speakerdetails.SpeakerDetailsViewModel";
}
