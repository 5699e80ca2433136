package unnamed;

import com.solnodex.symphony.mine.account.AccountSignOutActivity;

/**
 * Injects AccountSignOutActivity's members; the activity component implements it.
 */
public interface AccountSignOutActivityComponent {
    void inject(AccountSignOutActivity activity);
}
