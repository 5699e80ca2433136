package unnamed;

import com.solnodex.symphony.common.data.solnodex.DynaUserApi;
import com.solnodex.symphony.mine.account.ChangeUserNameDialog;

/**
 * Static setters that fill ChangeUserNameDialog's injected fields; each assigns the given object directly.
 */
public final class ChangeUserNameDialogMembersInjector {
    public static void injectUserApi(ChangeUserNameDialog instance, DynaUserApi dynaUserApi) {
        instance.userApi = dynaUserApi;
    }

    private ChangeUserNameDialogMembersInjector() {}
}
