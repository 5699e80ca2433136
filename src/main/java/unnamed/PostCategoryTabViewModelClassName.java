package unnamed;

/**
 * Fully qualified name of PostCategoryTabViewModel, the key of its view model provider.
 */
public final class PostCategoryTabViewModelClassName {
    public static String className = "com.solnodex.symphony.post.category.PostCategoryTabViewModel";
}
