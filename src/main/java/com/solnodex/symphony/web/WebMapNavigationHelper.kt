/*
 * Turns an H5 navigation request into a choice of three map apps. showMapNavigationDialog checks
 * the coordinates, converts them once into the forms the app URIs need, and builds one sheet entry
 * per app. It then composes a BottomActionDialog into the caller's ComposeView. openMapApp starts
 * the chosen app by package and returns whether it opened, and that result goes back to the page.
 */
package com.solnodex.symphony.web

import androidx.compose.material3.ExperimentalMaterial3Api
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.compose.ui.platform.ComposeView
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.compose.dialog.BottomActionDialog
import com.solnodex.symphony.compose.dialog.BottomActionDialogConfig

/**
 * Opens a place from an H5 page in a map app: a bottom sheet lists the map apps, and the chosen
 * one is started with the place's coordinates (GCJ-02 for Amap and Tencent, BD-09 for Baidu).
 */
object WebMapNavigationHelper {

    private const val PKG_AMAP = "com.autonavi.minimap"
    private const val PKG_BAIDU = "com.baidu.BaiduMap"
    private const val PKG_TENCENT = "com.tencent.map"

    /**
     * Shows the chooser in [container]. [loadJs] tells the page which app was opened
     * ("mapNavigationResult").
     */
    @OptIn(ExperimentalMaterial3Api::class)
    fun showMapNavigationDialog(
        context: Context,
        container: ComposeView,
        param: WebMapNavigationParam,
        loadJs: ((String, Any?) -> Unit)? = null,
    ) {
        val latitude = param.latitude
        val longitude = param.longitude
        // Without both coordinates only a toast shows; no sheet opens and loadJs is not called.
        if (latitude == null || longitude == null) {
            DynaToast.show("地址信息不完整")
            return
        }
        // The H5 side sends WGS-84 unless it names another system.
        val gcj = if (param.coordinateType.equals("gcj02", true)) BridgeCoordinate(latitude, longitude)
        else CoordinateConverter.wgs84ToGcj02(latitude, longitude)
        val bd = CoordinateConverter.gcj02ToBd09(gcj.latitude, gcj.longitude)
        // The name wins over the address, and both null gives an empty name; encoding lets it sit
        // inside the query strings below.
        val name = Uri.encode(param.name ?: param.address.orEmpty())
        // Each triple holds the sheet title, the package and the URI, and the list order is the
        // sheet order.
        val apps = listOf(
            Triple("高德地图", PKG_AMAP, "amapuri://route/plan/?dlat=${gcj.latitude}&dlon=${gcj.longitude}&dname=$name&dev=0&t=0"),
            Triple("百度地图", PKG_BAIDU, "baidumap://map/direction?destination=latlng:${bd.latitude},${bd.longitude}|name:$name&coord_type=bd09ll&mode=driving"),
            Triple("腾讯地图", PKG_TENCENT, "qqmap://map/routeplan?type=drive&tocoord=${gcj.latitude},${gcj.longitude}&to=$name"),
        )
        // Used both after a pick and when the sheet is dismissed: hiding the container and setting
        // empty content removes the dialog from composition.
        fun dismiss() {
            container.visibility = View.GONE
            container.setContent { }
        }
        // A click closes the sheet first, then starts the app, then reports the app title and
        // whether it opened.
        val configs = apps.map { (title, pkg, uri) ->
            BottomActionDialogConfig(
                icon = R.drawable.ic_web_map_navigation,
                title = title,
                enable = true,
                onClick = {
                    dismiss()
                    val opened = openMapApp(context, pkg, uri)
                    loadJs?.invoke("mapNavigationResult", mapOf("app" to title, "success" to opened))
                },
            )
        }
        container.visibility = View.VISIBLE
        container.setContent {
            BottomActionDialog(list = configs, visible = true, onDismiss = { dismiss() })
        }
    }

    private fun openMapApp(context: Context, pkg: String, uri: String): Boolean {
        // setPackage limits the intent to the chosen app. FLAG_ACTIVITY_NEW_TASK lets the start
        // work when context is not an Activity.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(pkg)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Any exception from startActivity, such as a missing app, is logged and shown as a toast
        // and yields false.
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            DynaLog.w("地图应用未安装: $pkg")
            DynaToast.show("未安装该地图应用")
            false
        }
    }
}
