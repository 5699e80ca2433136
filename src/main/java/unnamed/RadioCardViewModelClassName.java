/*
 * Stores one fully qualified view model class name as a non-final static string.
 */
package unnamed;

public final class RadioCardViewModelClassName {
    public static String className = "com.solnodex.symphony.pagecontainer.cardcontainer.viewmodel.RadioCardViewModel";
}
