package unnamed;

import com.solnodex.symphony.login.sendsms.LoginSendSmsCodeActivity;

/**
 * Injects LoginSendSmsCodeActivity's members; the activity component implements it.
 */
public interface LoginSendSmsCodeActivityComponent {
    void inject(LoginSendSmsCodeActivity activity);
}
