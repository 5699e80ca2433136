package unnamed;

/**
 * Fully qualified name of RecordUploadedHistoryViewModel, the key of its entry in the view model key set.
 */
public final class RecordUploadedHistoryViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.record.viewmodel.RecordUploadedHistoryViewModel";
}
