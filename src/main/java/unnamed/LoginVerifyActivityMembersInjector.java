package unnamed;

import com.solnodex.symphony.login.verify.LoginVerifyActivity;
import com.solnodex.symphony.player.helper.MediaSessionHelper;

/**
 * Static setters that fill LoginVerifyActivity's injected fields; each assigns the given object directly.
 */
public final class LoginVerifyActivityMembersInjector {
    public static void injectMediaSessionHelper(LoginVerifyActivity instance, MediaSessionHelper mediaSessionHelper) {
        instance.mediaSessionHelper = mediaSessionHelper;
    }

    private LoginVerifyActivityMembersInjector() {}
}
