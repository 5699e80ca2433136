package unnamed;

/**
 * Fully qualified name of NotePublishViewModel, the key of its view model provider.
 */
public final class NotePublishViewModelClassName {
    public static String className = "com.solnodex.symphony.note.publish.NotePublishViewModel";
}
