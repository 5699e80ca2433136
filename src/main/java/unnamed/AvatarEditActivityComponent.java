package unnamed;

import com.solnodex.symphony.mine.account.AvatarEditActivity;

/**
 * Injects AvatarEditActivity's members; the activity component implements it.
 */
public interface AvatarEditActivityComponent {
    void inject(AvatarEditActivity activity);
}
