package unnamed;

import com.solnodex.symphony.device.DeviceActivity;

/**
 * Injects DeviceActivity's members; the activity component implements it.
 */
public interface DeviceActivityComponent {
    void inject(DeviceActivity activity);
}
