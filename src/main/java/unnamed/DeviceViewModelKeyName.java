package unnamed;

/**
 * Fully qualified name of DeviceViewModel, the key of its entry in the view model key set.
 */
public final class DeviceViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.device.DeviceViewModel";
}
