package unnamed;

import com.solnodex.symphony.device.setting.bluetooth.SpeakerBluetoothDeviceManageActivity;

/**
 * Injects SpeakerBluetoothDeviceManageActivity's members; the activity component implements it.
 */
public interface SpeakerBluetoothDeviceManageActivityComponent {
    void inject(SpeakerBluetoothDeviceManageActivity activity);
}
