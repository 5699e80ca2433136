package unnamed;

import com.solnodex.symphony.device.setting.bluetooth.SpeakerBluetoothDeviceManageActivity;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

/**
 * Static setters that fill SpeakerBluetoothDeviceManageActivity's injected fields; each assigns the given object directly.
 */
public final class SpeakerBluetoothDeviceManageActivityInjector {
    public static void injectSpeakerManager(SpeakerBluetoothDeviceManageActivity instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    private SpeakerBluetoothDeviceManageActivityInjector() {}
}
