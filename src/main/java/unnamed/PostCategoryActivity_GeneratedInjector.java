package unnamed;

import com.solnodex.symphony.post.category.PostCategoryActivity;

/**
 * Injects PostCategoryActivity's members; the activity component implements it.
 */
public interface PostCategoryActivity_GeneratedInjector {
    void inject(PostCategoryActivity activity);
}
