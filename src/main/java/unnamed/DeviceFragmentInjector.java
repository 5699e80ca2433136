package unnamed;

import com.solnodex.symphony.device.DeviceFragment;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

/**
 * Static setters that fill DeviceFragment's injected fields; each assigns the given object directly.
 */
public final class DeviceFragmentInjector {
    public static void injectSpeakerManager(DeviceFragment instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    private DeviceFragmentInjector() {}
}
