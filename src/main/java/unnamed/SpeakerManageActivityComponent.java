package unnamed;

import com.solnodex.symphony.device.manage.SpeakerManageActivity;

/**
 * Injects SpeakerManageActivity's members; the activity component implements it.
 */
public interface SpeakerManageActivityComponent {
    void inject(SpeakerManageActivity activity);
}
