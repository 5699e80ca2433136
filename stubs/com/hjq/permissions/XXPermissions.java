// Stand-in for XXPermissions (com.github.getActivity:XXPermissions, not served by Maven Central): a request answers at once from the platform's
// permission check (so the host's grant state decides); no dialog is shown. Like the system, it refuses a permission the
// manifest does not declare (the package's requestedPermissions), and it remembers (in the app's SharedPreferences) how
// often it refused each permission: only one refused before counts as "do not ask again".
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private static Class<? extends OnPermissionDescription> sDescription;

    private final Context context;
    private final List<IPermission> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireContext());
    }

    public XXPermissions permission(String permission) {
        return permission(PermissionLists.of(permission));
    }

    public XXPermissions permission(IPermission permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        if (permissions.isEmpty()) {
            throw new IllegalArgumentException("The requested permission cannot be empty");
        }
        List<IPermission> granted = new ArrayList<>();
        List<IPermission> denied = new ArrayList<>();
        for (IPermission permission : permissions) {
            (isGrantedPermission(context, permission) ? granted : denied).add(permission);
        }
        SharedPreferences refusals = refusals(context);
        SharedPreferences.Editor counted = refusals.edit();
        for (IPermission permission : denied) {
            String name = permission.getPermissionName();
            counted.putInt(name, refusals.getInt(name, 0) + 1);
        }
        counted.commit();
        if (callback != null) {
            callback.onResult(granted, denied);
        }
    }

    public static boolean isGrantedPermission(Context context, IPermission permission) {
        return isDeclared(context, permission)
                && ContextCompat.checkSelfPermission(context, permission.getPermissionName())
                == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the manifest declares the permission; the system never grants one it does not. */
    private static boolean isDeclared(Context context, IPermission permission) {
        try {
            String[] declared = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            return declared != null && Arrays.asList(declared).contains(permission.getPermissionName());
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when one of the permissions is denied and was refused before its last refusal (the system would no longer ask). */
    public static boolean isDoNotAskAgainPermissions(Activity activity, List<IPermission> permissions) {
        for (IPermission permission : permissions) {
            if (!isGrantedPermission(activity, permission)
                    && refusals(activity).getInt(permission.getPermissionName(), 0) > 1) {
                return true;
            }
        }
        return false;
    }

    private static SharedPreferences refusals(Context context) {
        return context.getSharedPreferences("xxpermissions_refusals", Context.MODE_PRIVATE);
    }

    /** Opens the app's settings page, where the user can grant the permission. */
    public static void startPermissionActivity(Activity activity, IPermission permission) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void setPermissionDescription(Class<? extends OnPermissionDescription> description) {
        sDescription = description;
    }
}
