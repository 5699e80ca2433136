package unnamed;

import com.solnodex.symphony.speaker.manage.SpeakerManager;
import com.solnodex.symphony.speaker.setup.searchwifi.connect.ConnectSpeakerWifiFragment;

/**
 * Static setters that fill ConnectSpeakerWifiFragment's injected fields; each assigns the given object directly.
 */
public final class ConnectSpeakerWifiFragmentMembersInjector {
    public static void injectSpeakerManager(ConnectSpeakerWifiFragment instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    private ConnectSpeakerWifiFragmentMembersInjector() {}
}
