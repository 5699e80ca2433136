package unnamed;

/**
 * Fully qualified name of FirstTimeSetupViewModel, the key of its view model provider.
 */
public final class FirstTimeSetupViewModelClassName {
    public static String className = "com.solnodex.symphony.speaker.setup.firsttime.FirstTimeSetupViewModel";
}
