package unnamed;

/**
 * Fully qualified name of RecordUploadedViewModel, the key of its entry in the view model key set.
 */
public final class RecordUploadedViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.record.viewmodel.RecordUploadedViewModel";
}
