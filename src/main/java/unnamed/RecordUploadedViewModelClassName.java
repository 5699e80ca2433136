package unnamed;

/**
 * Fully qualified name of RecordUploadedViewModel, the key of its view model provider.
 */
public final class RecordUploadedViewModelClassName {
    public static String className = "com.solnodex.symphony.record.viewmodel.RecordUploadedViewModel";
}
