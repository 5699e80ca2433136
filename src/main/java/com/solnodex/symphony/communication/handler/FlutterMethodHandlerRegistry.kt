/*
 * Builds the set of handlers that answer Flutter method-channel calls on the native side, each one
 * bound to a single method name through its methodName property. The caller supplies what the
 * handlers cannot reach themselves: a provider for the current activity, a provider for the
 * speaker manager, a coroutine scope and the route-opening functions. Every handler that takes one
 * of these gets the same instance.
 */
package com.solnodex.symphony.communication.handler

import android.app.Activity
import android.content.Context
import com.solnodex.component.mall.api.IMallService
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.DynaRouteResult
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.therouter.TheRouter
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope

object FlutterMethodHandlerRegistry {
  /**
   * Returns a new list on each call, so every handler is built afresh. The activity and
   * speaker-manager arguments are providers, not values, so each handler looks them up when a call
   * arrives rather than keeping one captured here. The mall service lambda also resolves through
   * TheRouter only when it is invoked, and its non-null assertion throws if no implementation is
   * registered.
   */
  internal fun create(
      openNativeRouter: (String?, MethodChannel.Result) -> Unit,
      currentActivityProvider: () -> Activity?,
      speakerManagerProvider: () -> SpeakerManager,
      scope: CoroutineScope,
      openUri: (Context, String) -> DynaRouteResult,
      openRoute: (Context, DynaRouteRequest) -> DynaRouteResult,
  ): List<FlutterMethodHandler> =
      listOf(
          BridgeInvokeMethodHandler(
              currentContextProvider = currentActivityProvider,
              openUri = openUri,
              openRoute = openRoute,
          ),
          RouteOpenMethodHandler(openNativeRouter),
          PreferenceGetMethodHandler(),
          PreferenceSetMethodHandler(),
          ToastMethodHandler(),
          DeviceInfoMethodHandler(),
          MusicPlayPauseMethodHandler(),
          NeedReLandingMethodHandler(),
          MainRecommendMethodHandler(currentActivityProvider),
          SensorTrackMethodHandler(),
          RecordOperateEventMethodHandler(),
          RecordArchiveOperateEventMethodHandler(),
          DiscogsImportSuccessTimeMethodHandler(),
          NotificationSettingOpenMethodHandler(currentActivityProvider),
          SharePlatformsMethodHandler(scope),
          IsWxInstalledMethodHandler(),
          SpeakerConnectedMethodHandler(speakerManagerProvider),
          UpdateRelationStatusMethodHandler(),
          MiniBarEventMethodHandler(),
          NotificationSettingGetMethodHandler(),
          CachedDataMethodHandler(),
          LoginRequiredMethodHandler(currentActivityProvider),
          ReleaseSellEntryVisibleMethodHandler({ TheRouter.get(IMallService::class.java)!! }, scope = scope),
          ImageViewerMethodHandler(currentActivityProvider),
          ReleaseRatingRefreshMethodHandler(),
          NoteNumberSyncMethodHandler(),
          SensorsReferPageNameMethodHandler(),
      )
}
