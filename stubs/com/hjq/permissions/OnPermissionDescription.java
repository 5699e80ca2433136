// Stand-in for XXPermissions (com.github.getActivity:XXPermissions, not served by Maven Central): the app's explanation shown with a request (no UI here).
package com.hjq.permissions;

public interface OnPermissionDescription {
}
