package unnamed;

/**
 * Fully qualified name of NoteDetailsViewModel, the key of its view model provider.
 */
public final class NoteDetailsViewModelClassName {
    public static String className = "com.solnodex.symphony.note.details.NoteDetailsViewModel";
}
