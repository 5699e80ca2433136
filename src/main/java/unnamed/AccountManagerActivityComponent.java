package unnamed;

import com.solnodex.symphony.mine.account.AccountManagerActivity;

/**
 * Injects AccountManagerActivity's members; the activity component implements it.
 */
public interface AccountManagerActivityComponent {
    void inject(AccountManagerActivity activity);
}
