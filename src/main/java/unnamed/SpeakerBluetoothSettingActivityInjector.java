package unnamed;

import com.solnodex.symphony.device.setting.bluetooth.SpeakerBluetoothSettingActivity;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

/**
 * Static setters that fill SpeakerBluetoothSettingActivity's injected fields; each assigns the given object directly.
 */
public final class SpeakerBluetoothSettingActivityInjector {
    public static void injectSpeakerManager(SpeakerBluetoothSettingActivity instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    private SpeakerBluetoothSettingActivityInjector() {}
}
