package unnamed;

import com.solnodex.symphony.device.setting.speakerdetails.SpeakerDetailsInformationActivity;

/**
 * Injects SpeakerDetailsInformationActivity's members; the activity component implements it.
 */
public interface SpeakerDetailsInformationComponent {
    void inject(SpeakerDetailsInformationActivity activity);
}
