package unnamed;

import com.solnodex.symphony.speaker.setup.searchwifi.connect.ConnectSpeakerWifiFragment;

/**
 * Injects ConnectSpeakerWifiFragment's members; the fragment component implements it.
 */
public interface ConnectSpeakerWifiFragmentInjector {
    void inject(ConnectSpeakerWifiFragment fragment);
}
