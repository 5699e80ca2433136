package unnamed;

import com.solnodex.symphony.note.user.profile.UserProfileActivity;

/**
 * Injects UserProfileActivity's members; the activity component implements it.
 */
public interface UserProfileActivity_GeneratedInjector {
    void inject(UserProfileActivity activity);
}
