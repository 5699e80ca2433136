package unnamed;

import com.solnodex.symphony.login.verify.LoginVerifyActivity;

/**
 * Injects LoginVerifyActivity's members; the activity component implements it.
 */
public interface LoginVerifyActivityComponent {
    void inject(LoginVerifyActivity activity);
}
