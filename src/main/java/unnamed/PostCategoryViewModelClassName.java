package unnamed;

/**
 * Fully qualified name of PostCategoryViewModel, the key of its view model provider.
 */
public final class PostCategoryViewModelClassName {
    public static String className = "com.solnodex.symphony.post.category.PostCategoryViewModel";
}
