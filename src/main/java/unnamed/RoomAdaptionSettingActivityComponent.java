package unnamed;

import com.solnodex.symphony.device.setting.RoomAdaptionSettingActivity;

/**
 * Injects RoomAdaptionSettingActivity's members; the activity component implements it.
 */
public interface RoomAdaptionSettingActivityComponent {
    void inject(RoomAdaptionSettingActivity activity);
}
