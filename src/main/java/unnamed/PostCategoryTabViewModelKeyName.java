package unnamed;

/**
 * Fully qualified name of PostCategoryTabViewModel, the key of its entry in the view model key set.
 */
public final class PostCategoryTabViewModelKeyName {
    public static String keyName = "com.solnodex.symphony.post.category.PostCategoryTabViewModel";
}
