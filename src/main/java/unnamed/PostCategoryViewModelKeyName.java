package unnamed;

/**
 * Fully qualified name of PostCategoryViewModel, the key of its entry in the view model key set.
 */
public final class PostCategoryViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.post.category.PostCategoryViewModel";
}
