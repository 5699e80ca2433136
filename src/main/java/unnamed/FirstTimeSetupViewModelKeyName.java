package unnamed;

/**
 * Fully qualified name of FirstTimeSetupViewModel, the key of its entry in the view model key set.
 */
public final class FirstTimeSetupViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.speaker.setup.firsttime.FirstTimeSetupViewModel";
}
