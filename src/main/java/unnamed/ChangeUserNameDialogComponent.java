package unnamed;

import com.solnodex.symphony.mine.account.ChangeUserNameDialog;

/**
 * Injects ChangeUserNameDialog's members; the fragment component implements it.
 */
public interface ChangeUserNameDialogComponent {
    void inject(ChangeUserNameDialog dialog);
}
