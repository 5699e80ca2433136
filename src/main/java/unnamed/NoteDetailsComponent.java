package unnamed;

import com.solnodex.symphony.note.details.NoteDetailsActivity;

/**
 * Injects NoteDetailsActivity's members; the activity component implements it.
 */
public interface NoteDetailsComponent {
    void inject(NoteDetailsActivity activity);
}
