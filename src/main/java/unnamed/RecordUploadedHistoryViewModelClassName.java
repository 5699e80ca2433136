/*
 * Keeps a fully qualified view model class name in a public static string field.
 */
package unnamed;

public final class RecordUploadedHistoryViewModelClassName {
    public static String className = "com.solnodex.symphony.record.viewmodel.RecordUploadedHistoryViewModel";
}
