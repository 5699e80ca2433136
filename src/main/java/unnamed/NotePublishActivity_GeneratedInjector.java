package unnamed;

import com.solnodex.symphony.note.publish.NotePublishActivity;

/**
 * Injects NotePublishActivity's members; the activity component implements it.
 */
public interface NotePublishActivity_GeneratedInjector {
    void inject(NotePublishActivity activity);
}
