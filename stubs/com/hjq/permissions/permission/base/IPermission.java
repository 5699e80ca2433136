// Stand-in for XXPermissions (com.github.getActivity:XXPermissions, not served by Maven Central): one permission.
package com.hjq.permissions.permission.base;

public interface IPermission {
    /** The platform's permission name, e.g. android.permission.CAMERA. */
    String getPermissionName();

    /** The permission's group; the stand-in knows no groups and answers the permission name. */
    default String getPermissionGroup(android.content.Context context) {
        return getPermissionName();
    }
}
