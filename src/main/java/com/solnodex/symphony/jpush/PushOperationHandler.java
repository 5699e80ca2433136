/*
 * Receives JPush operation results through one shared instance. Tag, tag-check and mobile-number
 * results are only logged. The alias result picks the next JPushHelper call from its error code.
 */
package com.solnodex.symphony.jpush;

import android.content.Context;

import com.solnodex.infra.log.DynaLog;

import cn.jpush.android.api.JPushMessage;

/**
 * Handles the results of JPush tag, alias and mobile-number operations: a bound alias is
 * recorded, a failed alias binding is retried later through {@link JPushHelper}.
 */
public final class PushOperationHandler {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final PushOperationHandler INSTANCE = new PushOperationHandler();

    private PushOperationHandler() {
    }

    public static PushOperationHandler getInstance() {
        return INSTANCE;
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        DynaLog.INSTANCE.i("mess900age onTagOperatorResult " + message);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        DynaLog.INSTANCE.i("mess900age onCheckTagOperatorResult " + message);
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        DynaLog.INSTANCE.i("mess900age onAliasOperatorResult " + message);
        // Only a zero code counts as success; every nonzero code, whatever its cause, goes to
        // delaySetAlias.
        if (message.getErrorCode() == 0) {
            JPushHelper.INSTANCE.saveAliasSuccess();
        } else {
            JPushHelper.INSTANCE.delaySetAlias();
        }
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        DynaLog.INSTANCE.i("mess900age onMobileNumberOperatorResult " + message);
    }
}
