package unnamed;

import com.solnodex.symphony.device.setting.bluetooth.SpeakerBluetoothSettingActivity;

/**
 * Injects SpeakerBluetoothSettingActivity's members; the activity component implements it.
 */
public interface SpeakerBluetoothSettingActivityComponent {
    void inject(SpeakerBluetoothSettingActivity activity);
}
