package unnamed;

/**
 * Fully qualified name of NoteDetailsViewModel, the key of its entry in the view model key set.
 */
public final class NoteDetailsViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.note.details.NoteDetailsViewModel";
}
