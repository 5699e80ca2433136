package unnamed;

import com.solnodex.symphony.device.DeviceFragment;

/**
 * Injects DeviceFragment's members; the fragment component implements it.
 */
public interface DeviceFragmentComponent {
    void inject(DeviceFragment fragment);
}
