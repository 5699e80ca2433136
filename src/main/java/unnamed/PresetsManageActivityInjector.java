/*
 * Static setters give a PresetsManageActivity its preset adapter and speaker manager, each by
 * plain assignment, so calling one twice keeps only the last object passed.
 */
package unnamed;

import com.solnodex.symphony.device.presets.PresetsManageActivity;
import com.solnodex.symphony.device.presets.SpeakerPresetsAdapter;
import com.solnodex.symphony.speaker.manage.SpeakerManager;

/**
 * Static setters that fill PresetsManageActivity's injected fields; each assigns the given object directly.
 */
public final class PresetsManageActivityInjector {
    public static void injectPresetsAdapter(PresetsManageActivity instance, SpeakerPresetsAdapter speakerPresetsAdapter) {
        instance.presetsAdapter = speakerPresetsAdapter;
    }

    /**
     * Neither setter reads the other's field, so the order between them does not matter.
     */
    public static void injectSpeakerManager(PresetsManageActivity instance, SpeakerManager speakerManager) {
        instance.speakerManager = speakerManager;
    }

    private PresetsManageActivityInjector() {}
}
