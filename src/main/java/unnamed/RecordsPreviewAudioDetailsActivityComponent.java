package unnamed;

import com.solnodex.symphony.knowledge.records.previewaudio.RecordsPreviewAudioDetailsActivity;

/**
 * Injects RecordsPreviewAudioDetailsActivity's members; the activity component implements it.
 */
public interface RecordsPreviewAudioDetailsActivityComponent {
    void inject(RecordsPreviewAudioDetailsActivity activity);
}
