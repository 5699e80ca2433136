package unnamed;

import com.solnodex.symphony.speaker.setup.SpeakerSetupActivity;

/**
 * Injects SpeakerSetupActivity's members; the activity component implements it.
 */
public interface SpeakerSetupActivityComponent {
    void inject(SpeakerSetupActivity activity);
}
