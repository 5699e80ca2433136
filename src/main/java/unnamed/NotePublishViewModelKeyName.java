package unnamed;

/**
 * Fully qualified name of NotePublishViewModel, the key of its entry in the view model key set.
 */
public final class NotePublishViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.note.publish.NotePublishViewModel";
}
