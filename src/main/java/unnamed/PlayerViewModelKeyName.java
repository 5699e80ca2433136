package unnamed;

/**
 * Fully qualified name of PlayerViewModel, the key of its entry in the view model key set.
 */
public final class PlayerViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.player.vm.PlayerViewModel";
}
