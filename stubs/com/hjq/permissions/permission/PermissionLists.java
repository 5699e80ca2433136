// Stand-in for XXPermissions (com.github.getActivity:XXPermissions, not served by Maven Central): the permissions the app asks for.
package com.hjq.permissions.permission;

import com.hjq.permissions.Permission;
import com.hjq.permissions.permission.base.IPermission;

public final class PermissionLists {

    private PermissionLists() {}

    public static IPermission getCameraPermission() {
        return of(Permission.CAMERA);
    }

    public static IPermission getAccessFineLocationPermission() {
        return of(Permission.ACCESS_FINE_LOCATION);
    }

    public static IPermission getAccessCoarseLocationPermission() {
        return of(Permission.ACCESS_COARSE_LOCATION);
    }

    public static IPermission getReadMediaImagesPermission() {
        return of(Permission.READ_MEDIA_IMAGES);
    }

    public static IPermission getReadExternalStoragePermission() {
        return of(Permission.READ_EXTERNAL_STORAGE);
    }

    public static IPermission getWriteExternalStoragePermission() {
        return of(Permission.WRITE_EXTERNAL_STORAGE);
    }

    public static IPermission getPostNotificationsPermission() {
        return of(Permission.POST_NOTIFICATIONS);
    }

    /** A permission known by its platform name; equal when the names are equal. */
    public static IPermission of(String name) {
        return new NamedPermission(name);
    }

    private static final class NamedPermission implements IPermission {
        private final String name;

        NamedPermission(String name) {
            this.name = name;
        }

        @Override
        public String getPermissionName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof IPermission && name.equals(((IPermission) o).getPermissionName());
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
