package unnamed;

/**
 * Fully qualified name of PlayerViewModel, the key of its view model provider.
 */
public final class PlayerViewModelClassName {
    public static String className = "com.solnodex.symphony.player.vm.PlayerViewModel";
}
