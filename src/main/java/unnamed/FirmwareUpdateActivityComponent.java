package unnamed;

import com.solnodex.symphony.device.setting.fwupdate.CheckFirmwareUpdateActivity;

/**
 * Injects CheckFirmwareUpdateActivity's members; the activity component implements it.
 */
public interface FirmwareUpdateActivityComponent {
    void inject(CheckFirmwareUpdateActivity activity);
}
