package unnamed;

/**
 * Fully qualified name of DeviceViewModel, the key of its view model provider.
 */
public final class DeviceViewModelClassName {
    public static String className = "com.solnodex.symphony.device.DeviceViewModel";
}
