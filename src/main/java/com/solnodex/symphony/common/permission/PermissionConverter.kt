/*
 * Maps permissions to display-name string IDs and to request title/message string IDs for
 * explanation prompts. The init block fills three maps: a permission name or group key to a name
 * ID, and that name ID to a title ID and a message ID. getPermissionNickNameStringId resolves the
 * name ID, trying the permission name first and then its group. getTitleAndMessageByPermissions
 * uses that ID to find the first permission with both a title and a message and loads the two
 * strings from the application context.
 */
package com.solnodex.symphony.common.permission

import com.solnodex.symphony.R
import com.hjq.permissions.permission.base.IPermission
import kotlin.Pair
import splitties.init.appCtx

object PermissionConverter {

    /**
     * Keys are full Android permission names or group keys, and values are name string IDs. The
     * name IDs then act as keys into the title and message maps.
     */
    private val PERMISSION_NAME_MAP: HashMap<String, Int> = HashMap()

    /*Request permission title list*/
    private val PERMISSION_TITLE_MAP: HashMap<Int, Int> = HashMap()

    /*Request permission message list*/
    private val PERMISSION_MESSAGE_MAP: HashMap<Int, Int> = HashMap()

    /*Initialize permission name mapping logic*/
    init {
        PERMISSION_NAME_MAP.put("storage_group", R.string.common_permission_storage)
        PERMISSION_NAME_MAP.put("image_and_video_media_group", R.string.common_permission_image_and_video)
        PERMISSION_NAME_MAP.put("android.permission.CAMERA", R.string.common_permission_camera)
        PERMISSION_NAME_MAP.put("android.permission.ACCESS_FINE_LOCATION", R.string.common_permission_location_fine)
        PERMISSION_NAME_MAP.put("android.permission.ACCESS_COARSE_LOCATION", R.string.common_permission_location)
        PERMISSION_NAME_MAP.put("android.permission.MANAGE_EXTERNAL_STORAGE", R.string.common_permission_all_file_access)
        PERMISSION_NAME_MAP.put("android.permission.POST_NOTIFICATIONS", R.string.common_permission_post_notifications)
        // Both notification keys share one name ID, so they get the same title and message.
        PERMISSION_NAME_MAP.put("android.permission.NOTIFICATION_SERVICE", R.string.common_permission_post_notifications)
        PERMISSION_NAME_MAP.put("android.permission.READ_PHONE_STATE", R.string.common_permission_phone_state)

        /*Request notification permission*/
        PERMISSION_TITLE_MAP.put(R.string.common_permission_post_notifications, com.solnodex.symphony.R.string.permission_request_title_notifications)
        PERMISSION_MESSAGE_MAP.put(R.string.common_permission_post_notifications, com.solnodex.symphony.R.string.permission_request_message_notifications)

        /*Requires camera permission*/
        PERMISSION_TITLE_MAP.put(R.string.common_permission_camera, com.solnodex.symphony.R.string.permission_request_title_camera)
        PERMISSION_MESSAGE_MAP.put(R.string.common_permission_camera, com.solnodex.symphony.R.string.permission_request_message_camera)

        /*Requires access to photo album*/
        PERMISSION_TITLE_MAP.put(R.string.common_permission_image_and_video, com.solnodex.symphony.R.string.permission_request_title_photos)
        PERMISSION_MESSAGE_MAP.put(R.string.common_permission_image_and_video, com.solnodex.symphony.R.string.permission_request_message_photos)

        // Storage and all-file access reuse the photo title and message, so all three give the
        // same prompt.
        PERMISSION_TITLE_MAP.put(R.string.common_permission_storage, com.solnodex.symphony.R.string.permission_request_title_photos)
        PERMISSION_MESSAGE_MAP.put(R.string.common_permission_storage, com.solnodex.symphony.R.string.permission_request_message_photos)

        PERMISSION_TITLE_MAP.put(R.string.common_permission_all_file_access, com.solnodex.symphony.R.string.permission_request_title_photos)
        PERMISSION_MESSAGE_MAP.put(R.string.common_permission_all_file_access, com.solnodex.symphony.R.string.permission_request_message_photos)

        /*Need to get location information*/
        PERMISSION_TITLE_MAP.put(R.string.common_permission_location_fine, com.solnodex.symphony.R.string.permission_request_title_location_fine)
        PERMISSION_MESSAGE_MAP.put(R.string.common_permission_location_fine, com.solnodex.symphony.R.string.permission_request_message_location_fine)

        // Coarse location reuses the fine-location title and message under its own name ID.
        PERMISSION_TITLE_MAP.put(R.string.common_permission_location, com.solnodex.symphony.R.string.permission_request_title_location_fine)
        PERMISSION_MESSAGE_MAP.put(R.string.common_permission_location, com.solnodex.symphony.R.string.permission_request_message_location_fine)

        /*Need to get mobile phone information*/
        PERMISSION_TITLE_MAP.put(R.string.common_permission_phone_state, com.solnodex.symphony.R.string.permission_request_title_phone_state)
        PERMISSION_MESSAGE_MAP.put(R.string.common_permission_phone_state, com.solnodex.symphony.R.string.permission_request_message_phone_state)
    }

    /**
     * Converting a permission name to a permission nickname ID, falling back to the permission group
     */
    fun getPermissionNickNameStringId(permission: IPermission): Int? {
        // The name lookup runs before the group lookup, so a mapped permission name wins over its
        // group's mapping.
        val permissionName = permission.permissionName
        val permissionGroup = permission.getPermissionGroup(appCtx)
        val permissionNameStringId = PERMISSION_NAME_MAP[permissionName]
        permissionNameStringId?.let {
            // Only a positive ID counts as a match here, so a non-positive entry falls through to
            // the group lookup.
            if (it > 0) {
                return permissionNameStringId
            }
        }
        PERMISSION_NAME_MAP[permissionGroup]?.let {
            if (it > 0) {
                return it
            }
        }
        // Reached when neither lookup gave a positive ID: the result is the non-positive name
        // entry if there was one, otherwise null.
        return permissionNameStringId
    }

    /**
     * Returns the request title and message of the first permission that has both
     */
    fun getTitleAndMessageByPermissions(permissions: List<IPermission>): Pair<String, String>? {
        // Permissions are checked in list order and the first with a full title/message pair wins.
        // For example, [CAMERA, READ_PHONE_STATE] returns the camera strings. An empty list
        // returns null.
        permissions.forEach { permission ->
            val name = getPermissionNickNameStringId(permission)
            name?.let { id ->
                val title = PERMISSION_TITLE_MAP[id] ?: 0
                val message = PERMISSION_MESSAGE_MAP[id] ?: 0
                // Both IDs must be present, so a name ID with only one of the two is skipped.
                if (title != 0 && message != 0) {
                    return Pair(appCtx.getString(title), appCtx.getString(message))
                }
            }
        }
        // No permission resolved to an ID that has both a title and a message.
        return null
    }
}
